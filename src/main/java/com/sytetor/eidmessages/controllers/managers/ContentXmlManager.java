/*
 * Holds the message catalogue: enabled categories, each with its list of messages. loadXmlFile
 * reads the downloaded copy or the bundled asset, optionally decrypts it, and parses it. It
 * records the version from the Categories element and rebuilds the categories in place.
 * ContentDownloadManager compares that version with the server's and calls loadXmlFile(true) after
 * saving a new file. Lookups search the loaded list by category id.
 */
package com.sytetor.eidmessages.controllers.managers;

import android.util.Log;

import com.sytetor.eidmessages.model.Category;
import com.sytetor.eidmessages.model.Message;
import com.sytetor.eidmessages.utils.FileUtils;
import com.sytetor.eidmessages.utils.SecurityUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ContentXmlManager {

	public static final String TAG = ContentXmlManager.class.getSimpleName();

	// a singleton instance
	private static ContentXmlManager sInstance;
	
	/**
	 * Because of addFirst, this list holds categories in reverse document order. getListOfCategory
	 * returns this same list.
	 */
	private LinkedList<Category> mCategories = new LinkedList<Category>();
	
	/**
	 * ContentDownloadManager compares this with the server's version number to decide whether to
	 * download.
	 */
	private int mXmlVersion;

	// Singleton pattern
	private ContentXmlManager() {

	}
	
	public static ContentXmlManager getInstance() {
		if(sInstance == null) {
			sInstance = new ContentXmlManager();
		}
		return sInstance;
	}
	
	public int getXmlVersion() {
		return mXmlVersion;
	}
		
	/**
	 * A linear search that returns the first match. If two categories share an id, that is the one
	 * appearing later in the document. Returns null when no category has the id.
	 */
	public Category getCategoryById(int id) {
		for (int i = 0; i < mCategories.size(); i++) {
			if(mCategories.get(i).getId() == id) {
				return mCategories.get(i);
			}
		}
		return null;
	}
	
	public List<Category> getListOfCategory() {
		return mCategories;
	}
	
	/**
	 * categoryId must belong to a loaded, enabled category. Otherwise cat is null and the
	 * getMessages call throws.
	 */
	public ArrayList<Message> getListOfCategoryMessages(int categoryId) {
		Category cat = getCategoryById(categoryId);
		return cat.getMessages();
	}

	/**
	 * isEncrypted applies to whichever source is read, stored or asset. On failure the stored copy
	 * is deleted and the method calls itself again with the same flag. If nothing was deleted,
	 * mCategories stays as it was.
	 */
	public void loadXmlFile(boolean isEncrypted) {
		// Load XML.
		InputStream fXmlFile = null;
		try {
			byte[] encryptedData;
			if (!new File(StorageManager.APPLICATION_FILES_FOLDER_PATH + StorageManager.CONTENT_XML_FILE_NAME).exists()) {
				encryptedData = FileUtils.readAssetFile(StorageManager.CONTENT_XML_FILE_NAME);
			} else {
				encryptedData = FileUtils.readFile(StorageManager.APPLICATION_FILES_FOLDER_PATH + StorageManager.CONTENT_XML_FILE_NAME);
			}
			byte[] data;
			if(isEncrypted) {
				data = SecurityUtils.decrypt(encryptedData);
			} else {
				data = encryptedData;
			}

			fXmlFile = new ByteArrayInputStream(data);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			// A stored file that can't be read is dropped and the shipped one is read instead
			if (new File(StorageManager.APPLICATION_FILES_FOLDER_PATH + StorageManager.CONTENT_XML_FILE_NAME).delete()) {
				loadXmlFile(isEncrypted);
			}
			return;
		}

		/*
		 * Parsing DOM can be slower than SAX. For large inputs go with SAX parser
		 */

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
			if (new File(StorageManager.APPLICATION_FILES_FOLDER_PATH + StorageManager.CONTENT_XML_FILE_NAME).delete()) {
				loadXmlFile(isEncrypted);
			}
			return;
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
		}

		// optional, but recommended
		doc.getDocumentElement().normalize();

		// Reads the version attribute of the first Categories element as an integer.
		String version = ((Element) (doc.getElementsByTagName("Categories").item(0))).getAttributes().getNamedItem("version").getNodeValue();
		
		mXmlVersion = Integer.parseInt(version);

		NodeList categoryList = doc.getElementsByTagName("Category");
		loadCategories(categoryList);
	}

	/**
	 * Each Category element needs integer Id, Name and Enabled text. Disabled categories are
	 * skipped together with their messages.
	 */
	private void loadCategories(NodeList categoryList) {
		mCategories.clear();
		for (int i = 0; i < categoryList.getLength(); i++) {
			Node nNode = categoryList.item(i);
			Element node = (Element) nNode;

			int id = Integer.parseInt(node.getElementsByTagName("Id").item(0).getChildNodes().item(0).getNodeValue());
			String name = node.getElementsByTagName("Name").item(0).getChildNodes().item(0).getNodeValue();
			boolean enabled = Boolean.parseBoolean(node.getElementsByTagName("Enabled").item(0).getChildNodes().item(0).getNodeValue());

			if (enabled) {
				Category category = new Category();
				category.setName(name);
				category.setId(id);
				// Inserting at the front reverses the order: enabled A, B, C in the document end
				// up listed as C, B, A.
				mCategories.addFirst(category);
				// The search is limited to this Category element, so messages belong only to the
				// category that contains them.
				loadMessages(node.getElementsByTagName("Message"), category);
			}
		}
	}
		
	/**
	 * Each load gives the category a new message list, in document order.
	 */
	private void loadMessages(NodeList baseNode, Category category) {
		category.setMessages(new ArrayList<Message>());

		for (int i = 0; i < baseNode.getLength(); i++) {
			Node nNode = baseNode.item(i);
			Element node = (Element) nNode;

			// CollectionId must parse as an int, otherwise NumberFormatException stops the whole
			// load.
			int collectionId = Integer.parseInt(node.getElementsByTagName("CollectionId").item(0).getChildNodes().item(0).getNodeValue());
			// Only the first child node's text is taken. normalize has already merged adjacent
			// text nodes.
			String content = node.getElementsByTagName("Content").item(0).getChildNodes().item(0).getNodeValue();

			Message message = new Message();
			message.setCollectionId(collectionId);
			message.setContent(content);
			category.getMessages().add(message);
		}
	}
}
