/*
 * Loads the list of other apps to show: it reads the downloaded copy from the files folder, or the
 * bundled asset when there is none, decrypts it, and parses it as XML. The version attribute of
 * the Apps element is saved, and each App element becomes an App object. loadApps then drops
 * disabled entries and the entry for this app's own package, and shuffles the rest. The one shared
 * instance keeps the list between calls, and getApps returns that same list object, so each reload
 * changes what earlier callers hold.
 */
package com.sytetor.eidmessages.controllers.managers;

import android.util.Log;

import com.sytetor.eidmessages.controllers.activities.SplashScreenActivity;
import com.sytetor.eidmessages.model.App;
import com.sytetor.eidmessages.utils.FileUtils;
import com.sytetor.eidmessages.utils.SecurityUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AppsXmlManager {

	/**
	 * Created on the first getSharedInstance call and reused after that.
	 */
	private static AppsXmlManager sInstance;

	private static final String TAG = AppsXmlManager.class.getSimpleName();
	/**
	 * Cleared and refilled by loadApps rather than replaced.
	 */
	private ArrayList<App> mApps = new ArrayList<App>();
	/**
	 * Holds the integer from the Apps element's version attribute, and stays 0 until a load gets
	 * that far.
	 */
	private int mXmlVersion;

	private AppsXmlManager() {

	}

	public static AppsXmlManager getSharedInstance() {
		if (sInstance == null) {
			sInstance = new AppsXmlManager();
		}
		return sInstance;
	}

	public ArrayList<App> getApps() {
		return mApps;
	}

	public int getXmlVersion() {
		return mXmlVersion;
	}

	/**
	 * If reading, decrypting or parsing fails, the stored copy is deleted and the method calls
	 * itself once more, which then falls back to the asset. When there is no stored copy, the
	 * delete returns false, so the method returns with mApps unchanged and does not loop.
	 */
	public void loadXmlFile() {
		InputStream fXmlFile = null;
		try {
			byte[] encryptedData;
			if (!new File(StorageManager.APPLICATION_FILES_FOLDER_PATH + StorageManager.APPS_LIST_XML_FILE_NAME).exists()) {
				encryptedData = FileUtils.readAssetFile(StorageManager.APPS_LIST_XML_FILE_NAME);
			} else {
				encryptedData = FileUtils.readFile(StorageManager.APPLICATION_FILES_FOLDER_PATH + StorageManager.APPS_LIST_XML_FILE_NAME);
			}
			// The stored copy and the asset both pass through decrypt, so both must be kept in the
			// same encrypted form.
			byte[] data = SecurityUtils.decrypt(encryptedData);

			fXmlFile = new ByteArrayInputStream(data);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			// A stored file that can't be read is dropped and the shipped one is read instead
			if (new File(StorageManager.APPLICATION_FILES_FOLDER_PATH + StorageManager.APPS_LIST_XML_FILE_NAME).delete()) {
				loadXmlFile();
			}
			return;
		}

		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// Refuse DOCTYPE declarations so no external entities get resolved
		try {
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		DocumentBuilder dBuilder = null;
		try {
			dBuilder = dbFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		Document doc = null;
		try {
			doc = dBuilder.parse(fXmlFile);
		} catch (SAXException e) {
			Log.e(TAG, e.getMessage(), e);
			if (new File(StorageManager.APPLICATION_FILES_FOLDER_PATH + StorageManager.APPS_LIST_XML_FILE_NAME).delete()) {
				loadXmlFile();
			}
			return;
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
		}

		// optional, but recommended
		doc.getDocumentElement().normalize();

		// Only the first Apps element is read, so version="3" sets mXmlVersion to 3.
		String version = ((Element) (doc.getElementsByTagName("Apps").item(0))).getAttributes().getNamedItem("version").getNodeValue();

		mXmlVersion = Integer.parseInt(version);

		// getElementsByTagName matches App elements at any depth, in document order.
		NodeList appsList = doc.getElementsByTagName("App");
		loadApps(appsList);
	}

	/**
	 * Each App element must have Name, Icon, Url and Enabled children with text, because the first
	 * text child of each is read directly.
	 */
	private void loadApps(NodeList appsList) {
		mApps.clear();
		int i;
		for (i = 0; i < appsList.getLength(); i++) {
			Node nNode = appsList.item(i);
			Element node = (Element) nNode;

			String name = node.getElementsByTagName("Name").item(0).getChildNodes().item(0).getNodeValue();
            // Icon holds a file name relative to APPS_LIST_BASE_URL, so "a.png" becomes that base
            // followed by "a.png".
            String icon = StorageManager.APPS_LIST_BASE_URL + node.getElementsByTagName("Icon").item(0).getChildNodes().item(0).getNodeValue();
			String url = node.getElementsByTagName("Url").item(0).getChildNodes().item(0).getNodeValue();
			// parseBoolean gives true only for "true" in any case, so any other text counts as
			// disabled.
			boolean enabled = Boolean.parseBoolean(node.getElementsByTagName("Enabled").item(0).getChildNodes().item(0).getNodeValue());

			App tempApp = new App();

			tempApp.name = name;
			tempApp.icon = icon;
			tempApp.url = url;
			tempApp.enabled = enabled;

			mApps.add(tempApp);
		}

		// Remove disabled and this in-app apps
		for (i = 0; i < mApps.size(); i++) {
			// The own-app test needs Url to contain the package name and to have the same length,
			// which means Url must be exactly the package name. A longer link that contains it is
			// kept.
			if(!mApps.get(i).enabled 
					|| (mApps.get(i).url.contains(
							SplashScreenActivity.getActivity().getApplicationContext().getPackageName()) 
					&& mApps.get(i).url.length() == SplashScreenActivity.getActivity().getApplicationContext().getPackageName().length())) {
				mApps.remove(i);
				// remove shifts the later items left, so the index steps back to check the item
				// now at i.
				i--;
			}
		}

		// random sort Arraylist
		Random rand;
		int rand1;
		int rand2;
		App temp;
		// Makes one swap per app between two random indices, which may be equal. With an empty
		// list the loop does not run, so nextInt is never called with 0.
		for (i = 0; i < mApps.size(); i++) {
			rand = new Random();
			rand1 = rand.nextInt(mApps.size());
			rand2 = rand.nextInt(mApps.size());

			temp = mApps.get(rand1);
			mApps.set(rand1, mApps.get(rand2));
			mApps.set(rand2, temp);
		}
	}
}
