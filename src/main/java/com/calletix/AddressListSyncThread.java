/*
 * Runs an endless background loop that takes each contact list from the shared queue, compares it
 * with what was last uploaded, and sends additions, changes and removals to the server through
 * CABTool in batches of up to 100. Three SharedPreferences files hold the bookkeeping: cid_ver
 * maps lookupKey to the uploaded version, cid_scid maps lookupKey to the server's contact id, and
 * addr_ver holds the server's address book version with "local" appended. Each round runs add,
 * then update, then delete. The sysncResult flag is reset every round, cleared by a failed step
 * and reported to the registered CABListener.
 */
package com.calletix;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.tiantianring.TianTianRingApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * @note 通讯录同步线程
 */
public class AddressListSyncThread extends Thread {
	/** 日志标志 */
	private static final String TAG = "AddressListSyncThread";

	/*
	 * 基于联系人的SharedPreferences类
	 */
	/** 定义cid的首部标识符为String类型 */
	public static final String CID_VERSION = "cid_ver";
	/** 定义scid的首部标识符为String类型 */
	public static final String CID_SCID = "cid_scid";
	/** 定义addr的首部标识符为String类型 */
	public static final String ADDR_VER = "addr_ver";
	/*
	 * 重置信息
	 */
	/** 当版本有错，且SCID为空是，所添加默认数据为String类型。 */
	public static String defaultContactID = "000000";// 自定义空字符，当版本有错，且SCID为空是.
	/** 每次上传到CAB数据的最大值为100. */
	private static final int MAX = 100;// add modify delete
	// 操作的时候一次不能超过100个

	/** 定义SharedPreferences类用于存储联系人版本 cid_ver信息 */
	private SharedPreferences cidVerPair;
	/** 定义SharedPreferences类用于存储联系人cid和scid信息 cid_scid信息 */
	private SharedPreferences cidScidPair;
	/** 定义SharedPreferences类用于存储服务器上通讯录版本信息 */
	private SharedPreferences addressBookVer;

	/** 上次通讯录版本号 */
	private String lastAddressBookVer;

	/** CAB接口工具类 */
	private CABTool cabTool;

	/** 提供给上传后回调地址借口对象 */
	private CABListener cabListener;

	/** 上传通讯录数据线程与管理类线程共享的队列 */
	private ArrayBlockingQueue<Vector<ContactInfo>> queue;

	/** 记录同时否执行成功的标志 */
	private boolean sysncResult = true;

	/**
	 * Taken once in the constructor from the static Contacts.instance; every progress message in
	 * this class is passed to its sWriteInfo.
	 */
	com.huawei.android.tiantianring.Contacts contacts;

	/**
	 * 同步线程构造函数，创建同步线程实例
	 * 
	 * @param cabAddress
	 * @param cabAccount
	 * @param contactListQueue
	 */
	public AddressListSyncThread(String cabAddress, String cabAccount,
			ArrayBlockingQueue<Vector<ContactInfo>> contactListQueue) {
		initSharedPreferences();

		// The errorNumbercontacts and cNeedCreateContacts collections read below live on this
		// CABTool object and are cleared here after they are used.
		cabTool = CABTool.getInstance(cabAddress, cabAccount);

		// This is the same one-slot queue that the manager puts lists into.
		queue = contactListQueue;
		contacts = com.huawei.android.tiantianring.Contacts.instance;
	}

	/**
	 * 注册CAB监听器
	 * 
	 * @param cl
	 *            回调地址借口
	 */
	public void registerCABListener(CABListener cl) {
		cabListener = cl;
	}

	/**
	 * 注销CAB监听
	 */
	public void unRegisterCABListener() {
		cabListener = null;
	}

	/**
	 * 初始话share参数，保存用户的Cid, Scid, Ver，和通讯录版本号
	 */
	private void initSharedPreferences() {
		// 联系人唯一地址按键的集合
		cidVerPair = TianTianRingApplication.getInstance()
				.getSharedPreferences(CID_VERSION, Context.MODE_PRIVATE);
		// 联系人唯一地址按键和Scid的集合
		cidScidPair = TianTianRingApplication.getInstance()
				.getSharedPreferences(CID_SCID, Context.MODE_PRIVATE);
		// 联系人通讯录版本
		addressBookVer = TianTianRingApplication.getInstance()
				.getSharedPreferences(ADDR_VER, Context.MODE_PRIVATE);
	}

	/**
	 * 同步线程主体，阻塞等待队列中的联系人，分批（每批最多100条）上传
	 */
	@Override
	public void run() {
		// The loop never exits; an InterruptedException is printed and the next round begins.
		while (true) {
			try {

				Log.d(TAG, "wait to sync contacts....");
				contacts.sWriteInfo("SyncThread:wait to sync contacts....".getBytes());
				// Reset every round so that one round's failure does not carry into the next
				// report.
				sysncResult = true;
				String isUpToDate = "0";
				// Read before blocking on take, so that the end of the round can tell whether any
				// step stored a new server version.
				lastAddressBookVer = addressBookVer.getString(ADDR_VER, "");

				Vector<ContactInfo> contactList = queue.take();

				Object[] results = findContactNeedToUpLoad(contactList);
				@SuppressWarnings("unchecked")
				ArrayList<ContactInfo> contactsToAdd = (ArrayList<ContactInfo>) results[0];
				@SuppressWarnings("unchecked")
				ArrayList<ContactInfo> contactsToModify = (ArrayList<ContactInfo>) results[1];
				@SuppressWarnings("unchecked")
				Set<String> contactsToDelete = (Set<String>) results[2];

				// 没有任何变化时标记为已是最新
				if (contactsToAdd.size() == 0 && contactsToModify.size() == 0
						&& (contactsToDelete == null || contactsToDelete.size() == 0)) {
					// contactsToDelete is null when the list was null or empty, so an empty list
					// counts as up to date and deletes nothing.
					isUpToDate = "1";
				}

				// Order matters: addContacts may first wipe the server and both maps through
				// deleteAll, and updateContacts may call addContacts again for contacts the server
				// asks to create.
				addContacts(contactsToAdd);
				contacts.sWriteInfo(("SyncThread:addContacts end:"+sysncResult).getBytes());

				updateContacts(contactsToModify);
				contacts.sWriteInfo(("SyncThread:updateContacts end:"+sysncResult).getBytes());

				if (contactsToDelete != null) {
					ArrayList<String> scidList = new ArrayList<String>();
					ArrayList<String> lookupKeyList = new ArrayList<String>();

					// Both lists are built by iterating the same unchanged set, so index k in each
					// refers to the same contact. A key with no stored scid contributes "".
					lookupKeyList.addAll(contactsToDelete);

					for (String lookupKey : contactsToDelete) {
						scidList.add(cidScidPair.getString(lookupKey, ""));
					}

					deleteContacts(scidList, lookupKeyList);
				}

				Log.d(TAG, "sync contacts end....");
				contacts.sWriteInfo(("SyncThread:sync contacts end...."+sysncResult).getBytes());

				// Success reports code 0 with isUpToDate "1" or "0"; failure reports code 1 with
				// "". Nothing is reported when no listener is registered.
				if (sysncResult) {
					if (cabListener != null) {
						// 0: 同步成功
						cabListener.onCABSyncResult(0,
								isUpToDate);
						contacts.sWriteInfo("SyncThread:success....".getBytes());
					}
				} else {
					if (cabListener != null) {
						// 1: 同步失败
						cabListener.onCABSyncResult(1, "");
						contacts.sWriteInfo("SyncThread:fail....".getBytes());
					}
				}

				if (AddressListI.info != null
						&& AddressListI.info.getEsgaddress() != null) {
				// The esg address is called only when addr_ver differs from the value read at the
				// top of the round, that is, when some step stored a different server version.
				if(lastAddressBookVer!=null &&!lastAddressBookVer.equals(addressBookVer.getString(ADDR_VER, ""))){
					HttpSender.get(AddressListI.info.getEsgaddress());
					contacts.sWriteInfo("SyncThread:notify esg".getBytes());
				}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends changed contacts that already have a stored scid in batches of 100. For each
	 * successful batch it stores their new versions and the returned address book version.
	 * Contacts without a stored scid are left out of scidList and lookupKeyList.
	 */
	private void updateContacts(ArrayList<ContactInfo> contactsToModify) {
		contacts.sWriteInfo("SyncThread:updateContacts...".getBytes());
		if (!contactsToModify.isEmpty()) {
			ArrayList<String> scidList = new ArrayList<String>();
			ArrayList<String> lookupKeyList = new ArrayList<String>();
			for (ContactInfo contact : contactsToModify) {
				String scid = cidScidPair.getString(contact.lookupKey, "");
				if (!TextUtils.isEmpty(scid)) {
					lookupKeyList.add(contact.lookupKey);
					scidList.add(scid);
				}
			}

			List<ContactInfo> needToModify;
			List<String> keys;
			List<String> scid;
			// CAB修改联系人上限
			int eachBatchSize = 100;
			needToModify = new ArrayList<ContactInfo>();
			keys = new ArrayList<String>();
			scid = new ArrayList<String>();
			int totalNumber = scidList.size();
			Log.d(TAG, "contacts need to update,size is:" + totalNumber);
			// Example: 250 ids give batchNumber 2 and the ranges [0,100), [100,200) and [200,250).
			// An exact multiple such as 200 also makes a last pass over the empty range [200,200).
			int batchNumber = totalNumber / eachBatchSize;

			// 分批上传updata联系人
			for (int i = 0; i <= batchNumber; i++) {
				try {
					int end = (i + 1) * eachBatchSize > totalNumber ? totalNumber
							: (i + 1) * eachBatchSize;
					needToModify = contactsToModify
							.subList(i * eachBatchSize, end);
					keys = lookupKeyList.subList(i
							* eachBatchSize, end);
					scid = scidList.subList(i
							* eachBatchSize, end);

					CABDeletContactsRes cres = cabTool.updateContacts(
							needToModify, scid);

					// An empty or "0" result code counts as success, and every server call in this
					// class uses the same test.
					if (cres != null
							&& ("".equals(cres.getResultObj().getResultCode()) || "0"
									.equals(cres.getResultObj().getResultCode()))) {
						int j = 0;
						// 添加lookupKey-Version对
						SharedPreferences.Editor EditorCidVer = cidVerPair
								.edit();
						// j walks needToModify in step with keys, pairing each key with the
						// version at the same position.
						for (String key : keys) {
							EditorCidVer.putString(key, needToModify.get(j++).version);
						}

						// 号码出错的联系人也保存其版本
						Collection<ContactInfo> errorNum = cabTool.errorNumbercontacts
								.values();
						j = 0;
						for (ContactInfo professor : errorNum) {
							Log.i(TAG, "updateContacts j=" + j);
							EditorCidVer.putString(professor.lookupKey,
									professor.version);
							j++;
						}
						// Cleared after each batch so that the next CABTool call starts from an
						// empty map.
						cabTool.errorNumbercontacts.clear();
						EditorCidVer.commit();

						addressBookVer.edit()
								.putString(ADDR_VER,
										cres.getAddrBookVersion() + "local")
								.commit();
					} else {
						// A failed batch marks the round failed unless errorNumbercontacts is
						// non-empty. In that case those versions are stored and sysncResult is set
						// back to true.
						sysncResult = false;
						contacts.sWriteInfo(("update + errorNumbersize + "+cabTool.errorNumbercontacts.size()).getBytes());
						if (cabTool.errorNumbercontacts.size() > 0) {
							Collection<ContactInfo> errorNum = cabTool.errorNumbercontacts
									.values();
							SharedPreferences.Editor EditorCidVer = cidVerPair
									.edit();
							for (ContactInfo professor : errorNum) {
								EditorCidVer.putString(
										professor.lookupKey,
										professor.version);
							}
							EditorCidVer.commit();
							cabTool.errorNumbercontacts.clear();
							sysncResult = true;
						}
					}
					// Contacts in cNeedCreateContacts are sent again through addContacts. With a
					// null response, sysncResult is first set to true, because addContacts uploads
					// only while it is true.
					if (cabTool.cNeedCreateContacts.size() > 0) {
						// 需要新建的联系人改为添加
						Log.i(TAG, "cabTool.cNeedCreateContacts.size()----"
								+ cabTool.cNeedCreateContacts.size());

						if(cres==null)
						{
							sysncResult = true;
						}
						ArrayList<ContactInfo> cp = new ArrayList<ContactInfo>();
						cp.addAll(cabTool.cNeedCreateContacts);
						addContacts(cp);
						cabTool.cNeedCreateContacts.clear();

					}
				} catch (Exception e) {
					// An exception fails only this batch, and the loop goes on with the next
					// range.
					contacts.sWriteInfo(("SyncThread:cab,updateContacts error").getBytes());
					sysncResult = false;
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 更新联系人
	 * 
	 * @param contactsToModify
	 */
	@SuppressWarnings("unused")
	private void updateContacts2(ArrayList<ContactInfo> contactsToModify) {
		// Handles a change as a delete followed by a re-add. Contacts with a stored scid are
		// removed from the server and both maps, then the whole list goes through addContacts,
		// which stores new scids.
		if (!contactsToModify.isEmpty()) {
			ArrayList<String> scidList = new ArrayList<String>();
			ArrayList<String> lookupKeyList = new ArrayList<String>();
			for (ContactInfo contact : contactsToModify) {
				String scid = cidScidPair.getString(contact.lookupKey, "");
				if (!TextUtils.isEmpty(scid)) {
					lookupKeyList.add(contact.lookupKey);
					scidList.add(scid);
				}
			}

			Log.d(TAG, "contacts need to modify,delete size is:"
					+ scidList.size());
			deleteContacts(scidList, lookupKeyList);
			Log.d(TAG, "contacts need to modify,add size is:"
					+ contactsToModify.size());
			addContacts(contactsToModify);
		}
	}

	/**
	 * 添加联系人
	 * 
	 * @param contactsToAdd
	 */
	private void addContacts(ArrayList<ContactInfo> contactsToAdd) {
		// Uploads new contacts in batches of 100. For each batch it stores the scid the server
		// returns for each contact and the contact's version.
		contacts.sWriteInfo("SyncThread:addContacts...".getBytes());
		//是否有添加联系人
		if (!contactsToAdd.isEmpty()) {
			// deleteAll acts only when no addr_ver is stored. If it fails it clears sysncResult,
			// and the check below then skips every upload.
			deleteAll();//首次同步时清空服务器数据
			if (sysncResult) {//删除初始化出错，则不添加

				List<ContactInfo> needToAdd;
				// CAB修改联系人上限
				int eachBatchSize = 100;// 一次添加的联系人数量=100
				needToAdd = new ArrayList<ContactInfo>();
				int totalNumber = contactsToAdd.size();
				Log.d(TAG, "contacts need to add size is:" + totalNumber);
				int batchNumber = totalNumber / eachBatchSize;// 自动向下取整

				// 分批添加
				for (int i = 0; i <= batchNumber; i++) {//包括最后的零头
					int end = (i + 1) * eachBatchSize > totalNumber ? totalNumber
							: (i + 1) * eachBatchSize;
					needToAdd = contactsToAdd
							.subList(i * eachBatchSize, end);

					try {
						CABCreateContactsResult carResult = cabTool
								.createContacts(needToAdd);

						if (carResult != null
								&& ("".equals(carResult.getResultObj()
										.getResultCode()) || "0"
										.equals(carResult.getResultObj()
												.getResultCode()))) {
							// Success needs one returned id per accepted contact. For example, 100
							// sent with 3 in errorNumbercontacts needs 97 ids; any other count
							// fails the batch without storing anything.
							if (needToAdd.size() == cabTool.errorNumbercontacts
									.size() + carResult.getContactIDs().size()) {

								int j = 0;
								SharedPreferences.Editor EditorCidVer = cidVerPair.edit();
								SharedPreferences.Editor EditorCidScid = cidScidPair.edit();
								// j advances only for contacts not in errorNumbercontacts, so the
								// k-th returned id goes to the k-th accepted contact in list
								// order.
								for (ContactInfo professor : needToAdd) {
									if (!cabTool.errorNumbercontacts
											.containsKey(professor
													.getLookupKey())) {
										EditorCidScid.putString(
												professor.lookupKey,
												(String) carResult.getContactIDs().get(
														j));

										EditorCidVer.putString(
												professor.lookupKey,
												professor.version);
										j++;
									}
								}

								Collection<ContactInfo> errorNum = cabTool.errorNumbercontacts
										.values();
								j = 0;
								// Rejected contacts get defaultContactID as their scid plus their
								// version, so the next round does not treat them as new.
								for (ContactInfo professor : errorNum) {
									Log.i(TAG, "addContacts j=" + j);
									EditorCidScid.putString(
											professor.lookupKey,
											defaultContactID);
									EditorCidVer.putString(
											professor.lookupKey,
											professor.version);
									j++;
								}
								cabTool.errorNumbercontacts.clear();
								EditorCidScid.commit();
								EditorCidVer.commit();

								addressBookVer
										.edit()
										.putString(
												ADDR_VER,
												carResult
														.getAddrBookVersion()
														+ "local").commit();

							} else {
								sysncResult = false;
							}
						} else {
							// Saves the flag so that a failure explained by rejected numbers
							// leaves sysncResult as it was before this batch. With no rejected
							// numbers, it stays false.
							boolean priorResult = sysncResult;
							sysncResult = false;
							contacts.sWriteInfo(("add + errorNumbersize + "+cabTool.errorNumbercontacts.size()).getBytes());
							if (cabTool.errorNumbercontacts.size() > 0) {

								Collection<ContactInfo> errorNum = cabTool.errorNumbercontacts
										.values();

								SharedPreferences.Editor EditorCidVer = cidVerPair
										.edit();
								SharedPreferences.Editor EditorCidScid = cidScidPair
										.edit();
								for (ContactInfo professor : errorNum) {
									EditorCidScid.putString(
											professor.lookupKey,
											defaultContactID);
									EditorCidVer.putString(
											professor.lookupKey,
											professor.version);
								}
								cabTool.errorNumbercontacts.clear();
								EditorCidScid.commit();
								EditorCidVer.commit();
								sysncResult = priorResult;
							}
						}

					} catch (Exception e) {
						sysncResult = false;
						Log.e(TAG, "cab,createContacts error.Contacts can't be created is:");
						contacts.sWriteInfo(("SyncThread:cab,createContacts error.Contacts can't be created is").getBytes());
						// Collects the lookup keys of the failed batch for the log.
						StringBuffer keys = new StringBuffer();
						for (ContactInfo contact : needToAdd) {
							keys.append(contact.lookupKey + ",");
						}
						Log.d(TAG, "keys:" + keys.toString());
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 删除所有联系人
	 */
	private void deleteAll() {

		// 本地没有通讯录版本时，先删除服务器上的全部联系人
		if (TextUtils.isEmpty(addressBookVer.getString(ADDR_VER, ""))) {
			// This runs only while no server version has been stored in addr_ver. On success it
			// clears both maps, so every contact is then treated as new.
			try {
				CABDeletContactsRes deletRes = cabTool.deleteAllContacts("0");
				if (deletRes != null
						&& ("".equals(deletRes.getResultObj().getResultCode()) || "0"
								.equals(deletRes.getResultObj().getResultCode()))) {

					cidVerPair.edit().clear().commit();
					cidScidPair.edit().clear().commit();

					addressBookVer
							.edit()
							.putString(ADDR_VER,
									deletRes.getAddrBookVersion() + "local")
							.commit();
				} else {
					sysncResult = false;
				}
			} catch (Exception e) {
				sysncResult = false;
				Log.e(TAG, "cab,error deleteAllContacts");
				contacts.sWriteInfo(("SyncThread:cab,error deleteAllContacts").getBytes());
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除多个联系人
	 * 
	 * @param scidList
	 * @param lookupKeyList
	 */
	private void deleteContacts(ArrayList<String> scidList,
			ArrayList<String> lookupKeyList) {
		contacts.sWriteInfo("SyncThread:deleteContacts...".getBytes());
		// Removes contacts from the server by scid in batches of MAX. On success it drops their
		// lookupKeys from both maps.
		if (!scidList.isEmpty()) {

			List<String> scid;
			List<String> keys;
			// CAB修改联系人上限
			scid = new ArrayList<String>();
			keys = new ArrayList<String>();
			int totalNumber = scidList.size();
			Log.d(TAG, "contacts need to delete size is:" + totalNumber);
			int batchNumber = totalNumber / MAX;

			// 分批删除
			for (int i = 0; i <= batchNumber; i++) {
				// Same batch ranges as updateContacts; for example, 130 ids give [0,100) and
				// [100,130).
				int end = (i + 1) * MAX > totalNumber ? totalNumber
						: (i + 1) * MAX;
				scid = scidList.subList(i * MAX, end);
				keys = lookupKeyList.subList(i * MAX, end);
				try {
					CABDeletContactsRes delRes = cabTool.deleteContacts(scid,
							"0");

					if (delRes != null
							&& ("".equals(delRes.getResultObj().getResultCode()) || "0"
									.equals(delRes.getResultObj().getResultCode()))) {
						// 删除lookupKey对应的记录
						SharedPreferences.Editor EditorCidScid = cidScidPair
								.edit();
						SharedPreferences.Editor EditorCidVer = cidVerPair
								.edit();

						for (String key : keys) {
							EditorCidScid.remove(key);
							EditorCidVer.remove(key);
						}
						EditorCidScid.commit();
						EditorCidVer.commit();

						addressBookVer
								.edit()
								.putString(ADDR_VER,
										delRes.getAddrBookVersion() + "local")
								.commit();
					}

					else {
						sysncResult = false;
						contacts.sWriteInfo(("delete + ").getBytes());
						// With a null response, the keys are still dropped from both maps and
						// sysncResult is restored to true. A non-null response with an error code
						// keeps the keys and leaves the round marked failed.
						if (scid != null && delRes == null) {
							SharedPreferences.Editor EditorCidScid = cidScidPair.edit();
							SharedPreferences.Editor EditorCidVer = cidVerPair.edit();
							for (String key : keys) {
								EditorCidScid.remove(key);
								EditorCidVer.remove(key);
							}
							EditorCidScid.commit();
							EditorCidVer.commit();
							sysncResult = true;
						}
					}
				} catch (Exception e) {
					sysncResult = false;
					Log.e(TAG, "cab,error delete contacts.");
					contacts.sWriteInfo(("cab,error delete contacts.").getBytes());
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 查找本地要上传的联系人，分别保存到contactsToAdd，contactsToModify，
	 * contactsToDelete
	 * 
	 * @param data
	 *            传过来的需要同步的联系人列表
	 * @return
	 */
	private Object[] findContactNeedToUpLoad(Vector<ContactInfo> data) {

		// Sorts contacts by stored version: no version means add, a different version means
		// modify, and the same version means unchanged. Every stored key not matched by a valid
		// contact in the list is left for deletion.
		ArrayList<ContactInfo> contactsToAdd = new ArrayList<ContactInfo>();
		ArrayList<ContactInfo> contactsToModify = new ArrayList<ContactInfo>();

		Set<String> contactsToDelete = null;
		if (data != null && !data.isEmpty()) {
			contactsToDelete = cidVerPair.getAll().keySet();

			for (ContactInfo contact : data) {
				// A contact that fails validation is never removed from contactsToDelete, so if it
				// was uploaded before it gets deleted from the server.
				if (!validateContact(contact)) {
					continue;
				}
				String lookupKey = contact.lookupKey;
				String version = cidVerPair.getString(lookupKey, "");
				if (TextUtils.isEmpty(version)) {// 新的联系人
					contactsToAdd.add(contact);
					contactsToDelete.remove(lookupKey);
				} else if (!version.equals(contact.version)) {
					contactsToModify.add(contact);
					contactsToDelete.remove(lookupKey);
				} else {
					contactsToDelete.remove(lookupKey);//一样
				}
			}
		}
		// run reads this fixed order: index 0 is the add list, 1 is the modify list, and 2 is the
		// delete key set or null.
		return new Object[] { contactsToAdd, contactsToModify,
				contactsToDelete };
	}

	/**
	 * 重新验证拼接的号码字符串、联系人姓名是否存在脏数据
	 * 
	 * @param contact
	 * @return
	 */
	private boolean validateContact(ContactInfo contact) {

		// Limits count the bytes from getBytes() in the default charset, which on Android is
		// UTF-8. For example, eleven three-byte characters make 33 bytes and fail.
		boolean validateContact = true;
		int NAME_MAX_LENGTH = 32, PHONE_MAX_LEN = 32;
		// formatPhoneNumber and the names may be exactly 32 bytes. Each entry in PhoneNums and
		// formatAlternateMobiles must be under 32, since those loops fail at 32 or more.
		if (contact.formatPhoneNumber.getBytes().length > PHONE_MAX_LEN
				|| contact.firstName.getBytes().length > NAME_MAX_LENGTH
				|| contact.middleName.getBytes().length > NAME_MAX_LENGTH
				|| contact.lastName.getBytes().length > NAME_MAX_LENGTH) {
			validateContact = false;
		}

		if (validateContact) {
			// At least one of the three name parts must be non-empty.
			if (!TextUtils.isEmpty(contact.firstName)
					|| !TextUtils.isEmpty(contact.middleName)
					|| !TextUtils.isEmpty(contact.lastName)) {

			} else {
				return false;
			}
		}

		if (validateContact) {
			for (String str : contact.PhoneNums) {
				if (str.getBytes().length >= PHONE_MAX_LEN) {
					validateContact = false;
					break;
				}
			}
		}

		if (validateContact) {
			for (String formatAlternateMobile : contact.formatAlternateMobiles) {
				if (formatAlternateMobile.getBytes().length >= PHONE_MAX_LEN) {
					validateContact = false;
					break;
				}
			}
		}
		return validateContact;
	}
}
