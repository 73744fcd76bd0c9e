/*
 * The fields are mutable statics that act as shared state across screens and tasks: loaders fill
 * the SSID names and the location array, and the screens read them. Nothing here synchronises
 * access, and the values last for the whole process, so AppTest resets each one before every test.
 * The two JSON strings are fixed inputs that Home's first run parses and writes to the database.
 */
package com.im2.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide values: the log tag, the SIM's IMSI, the SSID and location lists that Home and
 * LocationSSIDTask load, the WISPr logoff URL, and the bundled SSID and location lists that the
 * first run stores in the database.
 */
public final class Constant {
	public static final String LOG_TAG = "HotspotFinder";

	public static String IMSI = "";

	/**
	 * Holds one SSIDData per entry of the loaded list, three after the bundled API_SSID is loaded.
	 * Two of those have SECURITY "802.1x EAP" and one is OPEN, and only HOTSPOT-SECURE has PRIMARY
	 * "1".
	 */
	public static List<SSIDData> SSID_LIST = new ArrayList<SSIDData>();
	/**
	 * After the bundled load HomeTest finds SSID_PRIMARY and SSID_EAP both set to HOTSPOT-SECURE
	 * and SSID_WEB set to HOTSPOT-WEB. AppTest.startHome waits for SSID_PRIMARY to be non-empty as
	 * its sign that loading ended.
	 */
	public static String SSID_EAP = "";
	public static String SSID_WEB = "";
	public static String SSID_PRIMARY = "";

	/**
	 * Zero-length rather than null before loading, so length checks work at once. Of the 24
	 * bundled locations, three (ids 7, 12 and 19) have empty lon and lat, so a map that marks only
	 * located hotspots shows 21, as MapsTest expects.
	 */
	public static LocationData[] LOCATION_DATAS = new LocationData[0];

	/**
	 * Set by Connection.connectWispr from the gateway's LogoffURL; logoutWispr requests it.
	 */
	public static String URL_LOGOUT_WISPR = "";

	/**
	 * Bundled SSID list, in the form the operator's server answers: {"aaData":[...]}.
	 */
	public static final String API_SSID = "{\"aaData\":["
			+ "{\"SSID\":\"HOTSPOT-SECURE\",\"SECURITY\":\"802.1x EAP\",\"STATUS\":\"ACTIVE\",\"PRIMARY\":\"1\"},"
			+ "{\"SSID\":\"HOTSPOT-ROAM\",\"SECURITY\":\"802.1x EAP\",\"STATUS\":\"ACTIVE\",\"PRIMARY\":\"0\"},"
			+ "{\"SSID\":\"HOTSPOT-WEB\",\"SECURITY\":\"OPEN\",\"STATUS\":\"ACTIVE\",\"PRIMARY\":\"0\"}"
			+ "]}";

	/**
	 * Bundled location list, in the form the operator's server answers: {"aaData":[...]}. An
	 * empty lon and lat mean the location has no coordinates.
	 */
	public static final String API_LOCATION = "{\"aaData\":["
			+ "{\"id\":1,\"province\":\"DKI Jakarta\",\"city\":\"Jakarta Pusat\",\"lon\":\"106.8227\",\"lat\":\"-6.1865\",\"name\":\"Kopi Tugu Cafe\",\"address\":\"Jl. Kebon Sirih 12\",\"category\":\"Cafe\"},"
			+ "{\"id\":2,\"province\":\"DKI Jakarta\",\"city\":\"Jakarta Pusat\",\"lon\":\"106.8233\",\"lat\":\"-6.1944\",\"name\":\"Grand Central Mall\",\"address\":\"Jl. MH Thamrin 1\",\"category\":\"Mall\"},"
			+ "{\"id\":3,\"province\":\"DKI Jakarta\",\"city\":\"Jakarta Pusat\",\"lon\":\"106.8300\",\"lat\":\"-6.1800\",\"name\":\"Hotel Menteng Asri\",\"address\":\"Jl. Cikini Raya 40\",\"category\":\"Hotel\"},"
			+ "{\"id\":4,\"province\":\"DKI Jakarta\",\"city\":\"Jakarta Selatan\",\"lon\":\"106.7990\",\"lat\":\"-6.2250\",\"name\":\"Senayan Sport Center\",\"address\":\"Jl. Pintu Satu 3\",\"category\":\"Public Area\"},"
			+ "{\"id\":5,\"province\":\"DKI Jakarta\",\"city\":\"Jakarta Selatan\",\"lon\":\"106.8170\",\"lat\":\"-6.2440\",\"name\":\"Kemang Bakery Cafe\",\"address\":\"Jl. Kemang Raya 21\",\"category\":\"Cafe\"},"
			+ "{\"id\":6,\"province\":\"DKI Jakarta\",\"city\":\"Jakarta Selatan\",\"lon\":\"106.8045\",\"lat\":\"-6.2615\",\"name\":\"Pondok Indah Plaza\",\"address\":\"Jl. Metro Duta 5\",\"category\":\"Mall\"},"
			+ "{\"id\":7,\"province\":\"DKI Jakarta\",\"city\":\"Jakarta Selatan\",\"lon\":\"\",\"lat\":\"\",\"name\":\"Warung Nasi Blok M\",\"address\":\"Jl. Melawai 8\",\"category\":\"Restaurant\"},"
			+ "{\"id\":8,\"province\":\"DKI Jakarta\",\"city\":\"Jakarta Barat\",\"lon\":\"106.7890\",\"lat\":\"-6.1680\",\"name\":\"Taman Anggrek Square\",\"address\":\"Jl. Letjen S. Parman 28\",\"category\":\"Mall\"},"
			+ "{\"id\":9,\"province\":\"DKI Jakarta\",\"city\":\"Jakarta Barat\",\"lon\":\"106.7420\",\"lat\":\"-6.1930\",\"name\":\"Kampus Kebon Jeruk\",\"address\":\"Jl. Arjuna Utara 9\",\"category\":\"Campus\"},"
			+ "{\"id\":10,\"province\":\"DKI Jakarta\",\"city\":\"Jakarta Utara\",\"lon\":\"106.9050\",\"lat\":\"-6.1570\",\"name\":\"Kelapa Gading Food Court\",\"address\":\"Jl. Boulevard Raya 2\",\"category\":\"Restaurant\"},"
			+ "{\"id\":11,\"province\":\"DKI Jakarta\",\"city\":\"Jakarta Utara\",\"lon\":\"106.8430\",\"lat\":\"-6.1250\",\"name\":\"Ancol Beach Cafe\",\"address\":\"Jl. Lodan Timur 7\",\"category\":\"Cafe\"},"
			+ "{\"id\":12,\"province\":\"DKI Jakarta\",\"city\":\"Jakarta Timur\",\"lon\":\"\",\"lat\":\"\",\"name\":\"Rawamangun Library\",\"address\":\"Jl. Pemuda 10\",\"category\":\"Public Area\"},"
			+ "{\"id\":13,\"province\":\"Jawa Barat\",\"city\":\"Bandung\",\"lon\":\"107.6098\",\"lat\":\"-6.9147\",\"name\":\"Braga Coffee House\",\"address\":\"Jl. Braga 45\",\"category\":\"Cafe\"},"
			+ "{\"id\":14,\"province\":\"Jawa Barat\",\"city\":\"Bandung\",\"lon\":\"107.6186\",\"lat\":\"-6.9023\",\"name\":\"Dago Hill Hotel\",\"address\":\"Jl. Ir. H. Juanda 100\",\"category\":\"Hotel\"},"
			+ "{\"id\":15,\"province\":\"Jawa Barat\",\"city\":\"Bandung\",\"lon\":\"107.6100\",\"lat\":\"-6.8915\",\"name\":\"Kampus Ganesha\",\"address\":\"Jl. Ganesha 10\",\"category\":\"Campus\"},"
			+ "{\"id\":16,\"province\":\"Jawa Barat\",\"city\":\"Bandung\",\"lon\":\"107.6350\",\"lat\":\"-6.9250\",\"name\":\"Paskal Square\",\"address\":\"Jl. Pasir Kaliki 25\",\"category\":\"Mall\"},"
			+ "{\"id\":17,\"province\":\"Jawa Barat\",\"city\":\"Bogor\",\"lon\":\"106.7970\",\"lat\":\"-6.5950\",\"name\":\"Botanical Garden Cafe\",\"address\":\"Jl. Ir. H. Juanda 13\",\"category\":\"Cafe\"},"
			+ "{\"id\":18,\"province\":\"Jawa Barat\",\"city\":\"Bogor\",\"lon\":\"106.8060\",\"lat\":\"-6.6000\",\"name\":\"Pajajaran Hotel\",\"address\":\"Jl. Pajajaran 17\",\"category\":\"Hotel\"},"
			+ "{\"id\":19,\"province\":\"Jawa Barat\",\"city\":\"Depok\",\"lon\":\"\",\"lat\":\"\",\"name\":\"Margonda Food Street\",\"address\":\"Jl. Margonda Raya 88\",\"category\":\"Restaurant\"},"
			+ "{\"id\":20,\"province\":\"Jawa Barat\",\"city\":\"Bekasi\",\"lon\":\"106.9900\",\"lat\":\"-6.2400\",\"name\":\"Bekasi Boulevard Mall\",\"address\":\"Jl. Boulevard Ahmad Yani 1\",\"category\":\"Mall\"},"
			+ "{\"id\":21,\"province\":\"Bali\",\"city\":\"Denpasar\",\"lon\":\"115.2167\",\"lat\":\"-8.6500\",\"name\":\"Renon Park Cafe\",\"address\":\"Jl. Raya Puputan 4\",\"category\":\"Cafe\"},"
			+ "{\"id\":22,\"province\":\"Bali\",\"city\":\"Badung\",\"lon\":\"115.1680\",\"lat\":\"-8.7180\",\"name\":\"Kuta Beach Hotel\",\"address\":\"Jl. Pantai Kuta 1\",\"category\":\"Hotel\"},"
			+ "{\"id\":23,\"province\":\"Bali\",\"city\":\"Badung\",\"lon\":\"115.1620\",\"lat\":\"-8.6900\",\"name\":\"Seminyak Square\",\"address\":\"Jl. Kayu Aya 6\",\"category\":\"Mall\"},"
			+ "{\"id\":24,\"province\":\"Bali\",\"city\":\"Gianyar\",\"lon\":\"115.2625\",\"lat\":\"-8.5069\",\"name\":\"Ubud Art Cafe\",\"address\":\"Jl. Monkey Forest 15\",\"category\":\"Cafe\"}"
			+ "]}";
}
