/*
 * Loads the device contacts on a background thread, normalizes their phone numbers, derives pinyin
 * sort keys, sorts them and syncs the result into a local database. run first passes the cached
 * database list to the listener through GetLocalDbContact, unless that list is empty.
 * GetLocalContact then merges provider rows per id in map, filters and formats numbers in
 * removeErroeNumber, sorts with Mycomparator and rebuilds mapIdToLsit. It then calls onGetContacts
 * and diffs the list against the cache. A ContentObserver calls start when contacts change, and
 * the isflushContacts flag lets a change seen during a load trigger one more pass.
 */
package com.calletix;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import com.huawei.android.tiantianring.HanziToPinyin;
import com.huawei.android.tiantianring.HanziToPinyin2;

public class Contacts implements Runnable {

	private static final String TAG = "Contacts";
	private Thread m_ContactsThread = null;
	/**
	 * Checked between cursor rows and after the query, so stopContactsThread, called from another
	 * thread, ends a load without publishing partial results; volatile makes the write visible to
	 * the loader thread.
	 */
	private volatile boolean isNeedStop = false;
	/**
	 * Each completed GetLocalContact assigns a fresh Vector here; the one-based position getters
	 * index into it, and clearContactList sets it to null.
	 */
	public Vector<ContactInfo> contactList = new Vector<ContactInfo>();
	// 联系人id到contactList下标的索引
	public Map<Long, Integer> mapIdToLsit = new HashMap<Long, Integer>();
	/**
	 * Maps contact id to its index in the sorted localContactList; GetLocalContact removes each id
	 * it sees from the provider, so the entries left afterwards are cached contacts the provider
	 * no longer has.
	 */
	public Map<Long, Integer> localMapIdToLsit = new HashMap<Long, Integer>();
	/**
	 * Working table for one GetLocalContact pass that merges the several data rows of a raw
	 * contact into one ContactInfo; every path that has read rows clears it.
	 */
	private Map<Long, ContactInfo> map = new HashMap<Long, ContactInfo>();
	// 为1时延迟一秒再加载联系人
	public int startType = 0;

	public Context context;
	public static Contacts instance;
	/**
	 * Set by the observer when contacts change; run checks it after a load and starts another
	 * pass, so a change that arrives during a load is not lost.
	 */
	private boolean isflushContacts = false;

	private HanziToPinyin hanziToPinyin;
	private HanziToPinyin2 hanziToPinyin2;

	LocalDBOperator dbOperator;
	
	/** Define the valid Phone Number  Chars*/
	private String vilaidChars = "0123456789*#";

	/**
	 * Chinese-locale collator that Mycomparator uses to order names whose initials are equal or
	 * missing.
	 */
	Collator cmp = Collator.getInstance(Locale.CHINA);

	/**
	 * Only stores dependencies; nothing is loaded until start is called.
	 */
	public Contacts(Context context, ContactsListener listener) {
		this.context = context;
		dbOperator = LocalDBOperator.getInstance(context);
		this.listener = listener;
	}

	/**
	 * Calls made while a loader thread is running are ignored. Sharing this lock with the end of
	 * run keeps the null check and the reset of m_ContactsThread from interleaving.
	 */
	public synchronized void start() {
		if (m_ContactsThread == null) {
			Log.i(TAG, "null == m_ContactsThread");
			m_ContactsThread = new Thread(this);
			isflushContacts = false;
			isNeedStop = false;
			m_ContactsThread.start();
		}
	}

	/**
	 * Descendant notifications are on, so a change under any contact URI reaches contentObserver,
	 * which calls start.
	 */
	public void registerContactsObserver() {
		context.getContentResolver().registerContentObserver(
				ContactsContract.Contacts.CONTENT_URI, true, contentObserver);
	}

	public void unRegisterContactsObserver() {
		context.getContentResolver().unregisterContentObserver(contentObserver);
	}

	/**
	 * Only sets the flag; the running pass notices it between cursor rows and discards its
	 * results.
	 */
	public void stopContactsThread() {
		isNeedStop = true;
	}

	public int getCount() {
		Log.i(TAG, "getCount = " + contactList.size());
		return contactList.size();
	}

	private ContactsListener listener;
	
	public Vector<ContactInfo> localContactList = new Vector<ContactInfo>();
	/**
	 * Loads the previous sync's contacts from the local database, sorts them and indexes them by
	 * id so GetLocalContact can diff against them. The index is built after sorting because it
	 * stores positions in the sorted list.
	 */
	public void GetLocalDbContact(){
		localContactList = dbOperator.queryContactsList();
		if (localContactList.size() > 0){
			Mycomparator com = new Mycomparator();
		    Collections.sort(localContactList, com);
		    localMapIdToLsit.clear();
			int countIndex = 0;
			for (ContactInfo contact : localContactList) {
				localMapIdToLsit.put(contact.peopleId, countIndex);// 生成uid与contactList的map
				countIndex = countIndex + 1;
			}
		    listener.onLocalGetContacts(localContactList);
		}
	}

	/**
	 * Reads every non-deleted data row, one row per data item, so a contact spans several rows
	 * that are merged by raw contact id. Name rows fill the name fields and version, and phone
	 * rows go through queryNumber. Rows of other types only create an entry, which
	 * removeErroeNumber drops if it never gets a number. A query failure, a read error or a stop
	 * request ends the pass without notifying the listener.
	 */
	public void GetLocalContact() {
		Log.i(TAG, "GetLocalContact start......");
		ContentResolver resolver = context.getContentResolver();

		Cursor cursor = null;
		try {
			// DELETED = '0' skips raw contacts that are marked for deletion but not yet removed.
			cursor = resolver.query(ContactsContract.RawContactsEntity.CONTENT_URI, null,
					ContactsContract.RawContacts.DELETED + " = '0'", null, null);
		} catch (Exception e) {
			Log.i(TAG, "GetLocalContact query exception");
			return;
		}
		if (cursor == null) {
			return;
		}
		try {
			int idColumn = cursor
					.getColumnIndex(ContactsContract.RawContactsEntity._ID);
			int mimeTypeColumn = cursor
					.getColumnIndex(ContactsContract.RawContactsEntity.MIMETYPE);
			// DATA1 holds the display name on name rows and the number on phone rows, so number
			// and dataCol1 point at the same column.
			int number = cursor
					.getColumnIndex(ContactsContract.RawContactsEntity.DATA1);
			int version = cursor
					.getColumnIndex(ContactsContract.RawContacts.VERSION);
			// 名称 数字
			int dataCol1 = cursor
					.getColumnIndex(ContactsContract.RawContactsEntity.DATA1);
			int firstNameColumn = cursor
					.getColumnIndex(ContactsContract.RawContactsEntity.DATA2);
			int lastNameColumn = cursor
					.getColumnIndex(ContactsContract.RawContactsEntity.DATA3);
			int middleNameColumn = cursor
					.getColumnIndex(ContactsContract.RawContactsEntity.DATA5);
			// isNeedStop is tested before moveToNext, so a stop request ends the loop at the next
			// row.
			while (!isNeedStop && cursor.moveToNext()) {
				long id = cursor.getLong(idColumn);
				ContactInfo info = map.get(id);
				if (info == null) {
					info = new ContactInfo();
					info.setPeopleId(id);
					map.put(id, info);
				}
				String mimeType = cursor.getString(mimeTypeColumn);
				if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
						.equals(mimeType)) { // 姓名
					String verStr = cursor.getString(version);
					String dataStr = cursor.getString(dataCol1);
					String firstName = cursor
							.getString(firstNameColumn);
					String lastName = cursor.getString(lastNameColumn);
					String midName = cursor.getString(middleNameColumn);
					// A null version becomes "2", so the later equals comparison against the
					// cached version never sees null from this row.
					if (verStr == null) {
						verStr = "2";
					}
					info.version = verStr;
					if (dataStr == null) {
						dataStr = "";
					}
					info.contactName = dataStr;
					if (firstName == null) {
						firstName = "";
					}
					info.firstName = firstName;
					if (lastName == null) {
						lastName = "";
					}
					info.lastName = lastName;
					if (midName == null) {
						midName = "";
					}
					info.middleName = midName;
				} else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
						.equals(mimeType)) { // 数字
					String numberStr = cursor.getString(number);
					queryNumber(numberStr, info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			map.clear();
			return;
		} finally {
			// 关闭查询活动
			cursor.close();
		}
		// A stop requested during the loop leaves a partial map; it is dropped so the listener
		// never sees a half-read list.
		if (isNeedStop) {
			map.clear();
			return;
		}
        // HashMap values come out in hash order, so the list is sorted below.
        contactList = new Vector<ContactInfo>(map.values());
		map.clear();
		// Fills formatted numbers, pinyin and first letters, which Mycomparator reads, so this
		// step must come before sorting.
		contactList = removeErroeNumber(contactList);

		try {
			// If the sort throws, the exception is logged and the list keeps its current order.
			Mycomparator com = new Mycomparator();
			Collections.sort(contactList, com);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Rebuilt after sorting so each id maps to its position in the new contactList.
		mapIdToLsit.clear();
		int countId = 0;
		for (ContactInfo contact : contactList) {
			mapIdToLsit.put(contact.peopleId, countId);// 生成uid与contactList的map

			countId = countId + 1;
		}
		listener.onGetContacts(contactList);
		
		// With an empty cache every contact is inserted at once. Otherwise each provider contact
		// is matched by id: unknown ids are inserted, ids with a different version string are
		// updated and unchanged ones are left alone.
		if (localContactList.size() == 0){
			dbOperator.insertContactsList(contactList);
		}else{
			for(ContactInfo li : contactList){
				Long lu = li.getPeopleId();
				// remove rather than get, so after this loop localMapIdToLsit holds only cached
				// ids the provider did not return; a null index means the id is new.
				Integer iu = localMapIdToLsit.remove(lu);
				if (iu == null || iu > localContactList.size()){
					//新增联系人
					dbOperator.insertContacts(li);
				}else{
					ContactInfo liu = localContactList.get(iu);
					if (!li.version.equals(liu.version)){
						//更新联系人
						dbOperator.updateContacts(li);
					}
				}
			}
			
			// Those leftover ids are deleted from the database. Example: cache ids {5,7}, provider
			// ids {5,9}: 9 is inserted, 5 is compared by version and 7 is deleted.
			if (localMapIdToLsit.size() > 0){
				for(Integer li: localMapIdToLsit.values()){
					ContactInfo liu = localContactList.get(li);
					//删除联系人
					dbOperator.deleteContacts(liu);
				}
			}
		}

		Log.i(TAG, "GetLocalContact finish......");
	}

	private void checkName(ContactInfo info) {
		if (TextUtils.isEmpty(info.contactName)) {
			info.contactName = info.phoneNumber;
		}
	}

	/**
	 * Picks the converter by API level: HanziToPinyin below 14 and HanziToPinyin2 from 14 on; both
	 * fill pinYinOfName and pinYinOfNameArray.
	 */
	private void toPinyin(String str, ContactInfo info) {
		if (Build.VERSION.SDK_INT < 14) {
			hanziToPinyinStrArray(str, info);
		} else {
			hanziToPinyinStr2Array(str, info);
		}
	}

	/**
	 * The first non-empty number becomes phoneNumber and later non-empty ones are appended to
	 * alternateMobiles in cursor order; a null or empty value leaves phoneNumber open for the next
	 * row.
	 */
	private void queryNumber(String data, ContactInfo info) {
		// 一个联系人有两个及以上的号码需要做处理
		if (info.phoneNumber == null || "".equals(info.phoneNumber)) {
			info.phoneNumber = data;
		} else {
			if (data != null && !"".equals(data)) {
				info.alternateMobiles.add(data);
			}
		}
	}

	private void repairContactInfo(ContactInfo info) {
		if ("".equals(info.contactName) && !"".equals(info.phoneNumber)) {
			String[] number = info.phoneNumber.split(",");
			info.contactName = number[0];
			info.firstName = info.contactName;
			if ("".equals(info.contactName)) {
				info.firstLetterOfName = "";
			} else {
				info.firstLetterOfName = info.contactName.substring(0, 1)
						.toUpperCase();
			}
		}
	}

	private class DuplicateComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			ContactInfo lhsContact = (ContactInfo) lhs;
			ContactInfo rhsContact = (ContactInfo) rhs;
			if (lhsContact.contactName.equals(rhsContact.contactName)) { // 名字相同
				if (rhsContact.phoneNumber.indexOf(lhsContact.phoneNumber) >= 0) { // 右侧号码包含左侧号码
					return 1;
				}
				return -1;
			}
			return 0; // 不同
		}

	}

	/**
	 * Letters A-Z and a-z sort before any other initial, and the raw char value orders initials
	 * within a class. When initials match or either one is empty, the Chinese collator decides by
	 * contactName. Example: 'B' vs '#': '#' is special, so C1LowerC2 is true and the result is -1.
	 * Any exception yields -1.
	 */
	public class Mycomparator implements Comparator<ContactInfo> {

		@Override
		public int compare(ContactInfo contactinfo1, ContactInfo contactinfo2) {
			int result = 1;
			try {
				if (!"".equals(contactinfo1.firstLetterOfName)
						&& !"".equals(contactinfo2.firstLetterOfName)) {
					char c1 = contactinfo1.firstLetterOfName.charAt(0);
					char c2 = contactinfo2.firstLetterOfName.charAt(0);

					if (C1LowerC2(c1, c2)) {
						result = -1;
					} else {
						if (C1GreaterC2(c1, c2)) {
							result = 1;
						} else if (c1 < c2) {
							result = -1;
						} else {
							result = cmp.compare(contactinfo1.contactName,
									contactinfo2.contactName);
						}
					}
				} else {
					result = cmp.compare(contactinfo1.contactName,
							contactinfo2.contactName);
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = -1;
			}

			return result;
		}

	}

	/** 去掉重复联系人 */
	public Vector<ContactInfo> removeDuplicateWithOrder(
			Vector<ContactInfo> contactList) {

		// Keeps contacts with a non-empty number in input order, skipping any already in the
		// result by equals. A comma-separated number is split into the first number plus
		// alternates. Each kept contact's index in the returned list is written into mapIdToLsit.
		Vector<ContactInfo> repeatList = new Vector<ContactInfo>();
		int countId = 0;
		for (ContactInfo contact : contactList) {
			if (!repeatList.contains(contact)) {
				String data = contact.getPhoneNumber();
				if (data != null && !"".equals(data)) {
					// 当data中包含多个号码时，拆分并遍历
					String[] datas = data.split(",");

					int dataSize = datas.length;
					if (dataSize > 1) {
						for (int j = 0; j < dataSize; j++) {
							if (j == 0) {
								contact.phoneNumber = datas[j];
							} else {
								contact.alternateMobiles.add(datas[j]);
							}
						}
					}
					String name = contact.getContactName();
					if (name != null && "".equals(name)) {
					}
					repeatList.add(contact);

					mapIdToLsit.put(contact.peopleId, countId);// 生成uid与contactList的map
					countId = countId + 1;
				}
			}
		}

		return repeatList;
	}

	/** 删除错误的联系人号码 */
	public Vector<ContactInfo> removeErroeNumber(
			Vector<ContactInfo> contactList) {

		// Builds a new list holding only contacts whose number is non-empty after formatNumber.
		// Each kept contact gets its formatted number, the 00-prefixed form, pinyin and an
		// uppercase first letter.
		Vector<ContactInfo> repeatList = new Vector<ContactInfo>();

		for (ContactInfo contact : contactList) {
			String data = contact.getPhoneNumber();
			String formatData = formatNumber(data);
			if (formatData != null && !"".equals(formatData)) {
				contact.setPhoneNumber(formatData);// 号码进行格式化处理
				contact.formatPhoneNumber = getCountryCodeNum(formatData);// 带国家码的号码

				String name = contact.getContactName();
				if (name != null && !"".equals(name)) {
					// 获取拼音，缓存备查
					toPinyin(contact.contactName, contact);
					// Pinyin can come back empty; firstLetterOfName is then left unchanged.
					if (contact.pinYinOfName != null
							&& !"".equals(contact.pinYinOfName)) {
						contact.firstLetterOfName = contact.pinYinOfName
								.substring(0, 1).toUpperCase();
					}
				} else {
					// A contact with no name shows its number, and the number's first character
					// becomes the sort letter.
					contact.contactName = contact.phoneNumber;
					contact.firstLetterOfName = contact.contactName.substring(
							0, 1).toUpperCase();
				}

				int size = contact.alternateMobiles.size();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						// Taking from the front and appending size times passes each original
						// alternate through exactly once in order, dropping those that format to
						// empty. Example: ["138-1", "x"] becomes ["1381"].
						String tempPhone = contact.alternateMobiles.remove(0);
						String formatTempPhone = formatNumber(tempPhone);

						if (formatTempPhone != null
								&& !"".equals(formatTempPhone)) {
							contact.alternateMobiles.add(formatTempPhone);
							contact.formatAlternateMobiles
									.add(getCountryCodeNum(formatTempPhone));
						}
					}
				}

				repeatList.add(contact);
			}
		}

		return repeatList;
	}

	/**
	 * 判断c1是否小于c2， 直接根据char值判断是次低级方法， 默认顺序A-Za-z#
	 */
	private boolean C1LowerC2(char c1, char c2) {
		// Letters rank before non-letters; within the same class the raw char value decides, so
		// 'Z' (90) sorts before 'a' (97).
		boolean isLower = true;
		if (isSpecalChar(c1) && !isSpecalChar(c2))
			isLower = false;
		else if (!isSpecalChar(c1) && isSpecalChar(c2))
			isLower = true;
		else if (c1 < c2)
			isLower = true;
		else
			isLower = false;
		return isLower;
	}

	/**
	 * 判断c1是否大于c2， 默认顺序A-Za-z#
	 */
	private boolean C1GreaterC2(char c1, char c2) {
		boolean isGreater = true;
		if (isSpecalChar(c1) && !isSpecalChar(c2))
			isGreater = true;
		else if (!isSpecalChar(c1) && isSpecalChar(c2))
			isGreater = false;
		else if (c1 > c2)
			isGreater = true;
		else
			isGreater = false;
		return isGreater;
	}

	/**
	 * Only ASCII letters are ordinary; digits, '#' and any non-ASCII character count as special.
	 */
	private boolean isSpecalChar(char c) {
		if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
			return false;
		}
		return true;
	}

	//
	// 将汉字转换为全拼
	// Convert Chinese characters to Pinyin
	//
	public String hanziToPinyinStr(String input) {
		// Joins the target of every token; null input gives an empty string.
		if (input == null) {
			return "";
		}
		hanziToPinyin = HanziToPinyin.getInstance();
		final ArrayList<HanziToPinyin.Token> tokens = hanziToPinyin
				.get(input);

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < tokens.size(); i++) {
			HanziToPinyin.Token token = tokens.get(i);
			sb.append(token.target);
		}
		return sb.toString();
	}
	/**
	 * Also keeps the per-token pieces in pinYinOfNameArray, which distinguish uses to match name
	 * initials.
	 */
	public void hanziToPinyinStrArray(String input, ContactInfo contactinfo) {
		if (input != null) {
			hanziToPinyin = HanziToPinyin.getInstance();
			final ArrayList<HanziToPinyin.Token> tokens = hanziToPinyin
					.get(input);

			StringBuffer sb = new StringBuffer();
			String[] array =new String[tokens.size()];
			for (int i = 0; i < tokens.size(); i++) {
				HanziToPinyin.Token token = tokens.get(i);
				array[i] =token.target;
				sb.append(token.target);
			}
			contactinfo.pinYinOfName =sb.toString();
			contactinfo.pinYinOfNameArray =array;
		}
	}

	public String hanziToPinyinStr2(String input) {
		if (input == null) {
			return "";
		}
		hanziToPinyin2 = HanziToPinyin2.getInstance();
		final ArrayList<HanziToPinyin2.Token> tokens = hanziToPinyin2
				.get(input);

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < tokens.size(); i++) {
			HanziToPinyin2.Token token = tokens.get(i);
			sb.append(token.target);
		}
		return sb.toString();
	}
	public void hanziToPinyinStr2Array(String input, ContactInfo contactinfo) {
		if (input != null) {
			hanziToPinyin2 = HanziToPinyin2.getInstance();
			final ArrayList<HanziToPinyin2.Token> tokens = hanziToPinyin2
					.get(input);

			StringBuffer sb = new StringBuffer();
			String[] array =new String[tokens.size()];
			for (int i = 0; i < tokens.size(); i++) {
				HanziToPinyin2.Token token = tokens.get(i);
				array[i] =token.target;
				sb.append(token.target);
			}
			contactinfo.pinYinOfName =sb.toString();
			contactinfo.pinYinOfNameArray =array;
		}
	}

	/**
	 * 号码格式转换
	 * 
	 * @param phone
	 *            原始号码
	 * @return 去掉分隔符并截掉无效字符后的号码
	 */
	public String formatNumber(final String phone) {
		// Strips '-', spaces and parentheses, then getNewNumber cuts at the first invalid
		// character. Example: "(010) 123-45" becomes "01012345", and "+86 138" becomes "+86138".
		if (null == phone || "".equals(phone)) {
			return "";
		}

		String tempNumber = phone;
		tempNumber = tempNumber.replaceAll("-", "");
		tempNumber = tempNumber.replaceAll(" ", "");
		tempNumber = tempNumber.replace("(", "");
		tempNumber = tempNumber.replace(")", "");
		tempNumber = getNewNumber(tempNumber);

		return tempNumber;
	}

	/**
	 * 号码加国家码
	 * 
	 * @param phone
	 *            格式化后的号码
	 * @return 以00开头的号码
	 */
	public static String getCountryCodeNum(String phone) {

		// Numbers already starting with 00 are kept, a '+' becomes 00 (formatNumber output has at
		// most a leading one), and anything else is prefixed with 00 plus
		// AddressListI.countryCode. Example: "+8613" becomes "008613".
		if (!phone.startsWith("00")) {
			if (phone.startsWith("+")) {
				phone = phone.replace("+", "00");
			} else {
				phone = "00" + AddressListI.countryCode + phone;
			}
		}

		return phone;
	}

	/**
	 * Reads the cached list before the slower provider read, so the listener gets cached data
	 * first. Under the lock shared with start it clears m_ContactsThread before calling start, so
	 * the restart check finds null and spawns a fresh thread when a change arrived during this
	 * pass.
	 */
	@Override
	public void run() {
		if (1 == startType) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
		}
		GetLocalDbContact();
		GetLocalContact();
		System.gc();
		synchronized (this) {
			m_ContactsThread = null;
			if (isflushContacts && !isNeedStop) {
				start();
			}
		}
	}

	/**
	 * Substring test, so a partial query matches any alternate number containing it; null or empty
	 * inputs give false.
	 */
	private boolean isExistInList(ArrayList<String> list, String id) {
		boolean flag = false;
		if (list == null || list.size() == 0 || id == null || "".equals(id)) {
			return flag;
		}
		for (String s : list) {
			if (s.contains(id)) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Uppercases the query, then keeps contacts whose name or number contains it, whose pinyin
	 * matches through distinguish, or whose alternates contain it. The name test compares against
	 * contactName as stored, so it is case-sensitive. Returns null when either argument is null
	 * and an empty Vector when nothing matches.
	 */
	public Vector<ContactInfo> getListByValue(
			Vector<ContactInfo> searchContacts, String value) {
		Vector<ContactInfo> contactList = null;

		if (searchContacts != null && value != null) {
			value = value.toUpperCase();
			contactList = new Vector<ContactInfo>();
			Enumeration<ContactInfo> enumeration = searchContacts.elements();
			while (enumeration.hasMoreElements()) {
				ContactInfo info = enumeration.nextElement();
				String contactName = info.contactName;
				String contactNumber = info.phoneNumber;

				if (contactName.contains(value)
						|| contactNumber.contains(value)
						|| distinguish(value.toCharArray(),
								info.pinYinOfNameArray)
						|| isExistInList(info.alternateMobiles, value)) {
					contactList.add(info);
				}
			}
		}

		return contactList;
	}

	/**
	 * Builds two uppercase strings from the non-empty syllables: their initials and their
	 * concatenation. It returns false unless the query's first char equals some syllable's
	 * initial, and then true if either string contains the whole query. Example: [zhang, san]
	 * gives ZS and ZHANGSAN; ZS, ZHANGS and SAN match, but AN fails the initial check.
	 */
	public static boolean distinguish(char[] data, String[] pinyinArray) {
		if (pinyinArray == null) {
			return false;
		}
		boolean result = false;
		String temp = "";
		String temp2 = "";
		int count = pinyinArray.length;
		int index = -1;
		String dataStr = new String(data);
		for (int i = 0; i < count; i++) {
			if (pinyinArray[i] != null && !"".equals(pinyinArray[i])) {
				char chat = pinyinArray[i].toUpperCase().charAt(0);
				temp += chat;
				temp2 += pinyinArray[i].toUpperCase();
				if (index == -1 && data[0] == chat) {
					index = i;
				}
			}
		}
		if (index == -1) {
			return false;
		}
		if (temp.contains(dataStr) || temp2.contains(dataStr)) {
			return true;
		}

		return result;
	}

	/**
	 * Positions are one-based, so 1 reads contactList.get(0), and 0 or out of range gives "". An
	 * empty stored letter is derived from the name's pinyin without being saved, and a conversion
	 * that throws leaves "".
	 */
	public String getFirstLetter(int position) {
		String letter = "";
		if (position > 0 && position <= contactList.size()) {
			ContactInfo contactInfo = contactList.get(position - 1);
			letter = contactInfo.firstLetterOfName;
			
			if ("".equals(letter)) {
				try {
					if (!"".equals(contactInfo.contactName)) {
						if (Build.VERSION.SDK_INT < 14) {
							letter = hanziToPinyinStr(contactInfo.contactName)
								.substring(0, 1).toUpperCase();
						} else {
							letter = hanziToPinyinStr2(contactInfo.contactName)
								.substring(0, 1).toUpperCase();
						}
						
					}
				} catch (Exception e) {
					Log.i(TAG, "firstLetterOfName exception");
				}
			}
		}
		return letter;
	}

	/**
	 * Same one-based positions; pinyin missing from the contact is computed on demand and not
	 * stored back.
	 */
	public String getPinYinOfName(int position) {
		String pinyin = "";
		if (position > 0 && position <= contactList.size()) {
			ContactInfo contactInfo = contactList.get(position - 1);
			pinyin = contactInfo.pinYinOfName;
			if ("".equals(pinyin)) {
				if (!"".equals(contactInfo.contactName)) {
					if (Build.VERSION.SDK_INT < 14) {
						pinyin = hanziToPinyinStr(contactInfo.contactName);
					} else {
						pinyin = hanziToPinyinStr2(contactInfo.contactName);
					}
				}
			}
		}
		return pinyin;
	}

	public String getLastName(int position) {
		String name = "";
		if (position > 0 && position <= contactList.size()) {
			name = contactList.get(position - 1).lastName;
		}
		return name;
	}

	public String getMiddleName(int position) {
		String name = "";
		if (position > 0 && position <= contactList.size()) {
			ContactInfo info = contactList.get(position - 1);
			name = info.middleName;
		}
		return name;
	}

	public String getFirstName(int position) {
		String name = "";
		if (position > 0 && position <= contactList.size()) {
			ContactInfo info = contactList.get(position - 1);
			name = info.firstName;
		}
		return name;
	}

	/**
	 * Returns peopleId, the raw contact id read in GetLocalContact, as decimal text.
	 */
	public String getLookupKey(int position) {
		String name = "";
		if (position > 0 && position <= contactList.size()) {
			ContactInfo info = contactList.get(position - 1);
			name = Long.toString(info.peopleId);
		}
		return name;
	}

	public String getVersion(int position) {
		String name = "";
		if (position > 0 && position <= contactList.size()) {
			ContactInfo info = contactList.get(position - 1);
			name = info.version;
		}
		return name;
	}

	public String getPhoneNums(int position) {
		String nums = "";
		if (position > 0 && position <= contactList.size()) {
			ContactInfo info = contactList.get(position - 1);
			nums = info.phoneNumber;
		}
		return nums;
	}

	/**
	 * 压缩号码，截掉第一个无效字符及其后的部分
	 * 
	 * @param Number
	 * @return phone
	 */
	private String getNewNumber(final String Number) {
		// A '+' is allowed only as the first character; a '+' at index 1 empties the whole number,
		// and a later one is invalid and cuts there. Example: "139#12a5" becomes "139#12" and
		// "1+2" becomes "". Empty input returns as is.
		String phone = Number;
		char[] number = phone.toCharArray();
		int count = number.length;
		int index = -1;
		for (int i = 0; i < count; i++) {
			if ((i == 0) && (number[0] == '+')) {
				continue;
			} else if ((i == 1) && (number[1] == '+')) {
				phone = "";
				break;
			}
			char c = number[i];
			if (!(vilaidChars.contains(String.valueOf(c)))) {
				index = i;
				break;
			}
		}
		if (-1 != index) {
			phone = Number.substring(0, index);
		}

		return phone;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this Contacts, so
	 * onChange runs there. If a load is running, start does nothing and run restarts after that
	 * load because the flag is set.
	 */
	ContentObserver contentObserver = new ContentObserver(new Handler()) {

		@Override
		public void onChange(boolean selfChange) {
			isflushContacts = true;
			Log.d(TAG, "contacts changed!");
			start();
		}

	};

	/**
	 * Clears the Vector in place, so a caller holding the same object sees it empty, then nulls
	 * the field until a later load assigns a new one.
	 */
	public void clearContactList() {
		if (contactList != null) {
			contactList.clear();
			contactList = null;
			System.gc();
		}
	}
}
