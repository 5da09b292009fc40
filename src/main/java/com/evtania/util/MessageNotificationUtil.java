/*
 * Keeps one process-wide set of pending notifications (new videos, fans, comments, private
 * messages, system messages and a friend-info flag) in memory and mirrors it as JSON under the
 * 'message_notify' key of the default shared preferences. load restores the saved copy,
 * mergeNotifications folds a server payload into it, and the remove methods prune entries and
 * rewrite the JSON. After a restore or merge, sendNotifyBroadcasts signals the mine and video
 * screens through two broadcast actions. The static preferences handle is assigned only by load
 * and mergeNotifications, so one of them must run before any remove call saves.
 */
package com.evtania.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.evtania.entity.MessageNotification;
import com.evtania.entity.MessageNotificationResult;

import java.util.List;

//接收服务器发送过来的消息，做判断及通知
public class MessageNotificationUtil {
	private static MessageNotificationUtil instance;
	/**
	 * Public and changed in place by merges and removals; while it is null every getter returns
	 * null or 0.
	 */
	public  MessageNotificationResult result;
	private static SharedPreferences preferences;

	/**
	 * Actions of the broadcasts sent by sendNotifyBroadcasts; receivers must register for these
	 * exact strings.
	 */
	public static String videoAction = "action_tan8_notify_video";
	public static String mineAction = "action_tan8_notify_mine";

	private MessageNotificationUtil() {
	}

	public static MessageNotificationUtil getInstance() {
		if (instance == null) {
			instance = new MessageNotificationUtil();
		}
		return instance;
	}

	public void load(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Preferences are read only while nothing is held, so a repeated call only refreshes the
		// preferences handle; after clear the saved JSON is read again.
		if (result == null) {
			String json = preferences.getString(
					"message_notify", null);
			if (json != null) {
				Gson gson = new Gson();
				result = gson.fromJson(json,
						MessageNotificationResult.class);

				if (result != null) {
					// A restored result announces its counts again, so pending notices reappear
					// after the process restarts.
					sendNotifyBroadcasts(context);
				}
			}
		}
	}

	/**
	 * 合并服务器返回的消息列表到本地消息列表。
	 * 
	 * @param intentArgs 服务器返回的消息
	 */
	public void mergeNotifications(String intentArgs, Context context) {
		// intentArgs must parse into an object whose getData() is non-null. Any code other than 1
		// leaves the state unchanged. If no result is held yet, the server result is stored as is
		// and every merge block below is skipped because hadLocalResult is false.
		Gson gson = new Gson();
		MessageNotification all = gson.fromJson(intentArgs,
				MessageNotification.class);
		MessageNotification.MessageNotificationData data = all.getData();
		int code = data.getCode();
		if (code == 1) {// 返回成功
			// Set here too, so saveToPreferences at the end works even if load never ran.
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
			MessageNotificationResult newResult = data.getResult();
			boolean hadLocalResult = false;// 本地已有缓存时才合并
			if (result == null) {
				result = newResult;
			} else {
				hadLocalResult = true;
			} // 本地无缓存直接保存

			// 合并视频
			List<MessageNotificationResult.TypeVideo> newVideos = newResult
					.getNew_tech_video();
			String moduleType;
			// 根据乐器类型，拿到对应的数据
			if (newVideos.size() > 0 && hadLocalResult) {
				List<MessageNotificationResult.TypeVideo> videos = result
						.getNew_tech_video();
				if (Constants.getMusicType().equals(Constants.TYPE_PIANO)) {
					moduleType = "1";
				} else {
					moduleType = "2";
				}
				for (int i = 0; i < newVideos.size(); i++) {
					MessageNotificationResult.TypeVideo video = newVideos.get(i);
					if (moduleType.equals(video.getDevice_type())) {
						videos.add(video);
					}
				}
			}
			// 先判断result里的fans是否为空，为空直接添加，不空，则用粉丝id分别匹配，匹配不上添加，匹配上不添加
			List<MessageNotificationResult.TypeFans> newFans = newResult
					.getNew_fans();
			// Fans are matched by fensi_uid against the growing local list, so a uid repeated
			// within one payload is added once; when the local list starts empty, addAll takes the
			// payload as is, repeats included.
			if (newFans.size() > 0 && hadLocalResult) {
				List<MessageNotificationResult.TypeFans> oldFans = result
						.getNew_fans();
				if (oldFans.size() == 0) {// 本地无粉丝，让所有粉丝入
					oldFans.addAll(newFans);
				} else {
					for (int i = 0; i < newFans.size(); i++) {
						MessageNotificationResult.TypeFans newTf = newFans
								.get(i);
						String newTfId = newTf.getFensi_uid();
						boolean matched = false;
						for (int j = 0; j < oldFans.size(); j++) {
							MessageNotificationResult.TypeFans oldTf = oldFans
									.get(j);
							String oldTfId = oldTf.getFensi_uid();
							if (newTfId.equals(oldTfId)) {// 匹配粉丝id
								matched = true;
								break;
							}
						}
						if (!matched) {
							oldFans.add(newTf);
						}
					}
				}
			}
			// 评论
			List<MessageNotificationResult.TypePL> newPls = newResult
					.getNew_pl();
			// A comment counts as present only when uid, comment id and type all match; the same
			// comment id from the same user under another type is still added.
			if (newPls.size() > 0 && hadLocalResult) {
				List<MessageNotificationResult.TypePL> oldPls = result
						.getNew_pl();
				if (oldPls.size() == 0) {// 本地无评论，让所有评论入
					oldPls.addAll(newPls);
				} else {

					for (int i = 0; i < newPls.size(); i++) {
						MessageNotificationResult.TypePL newTp = newPls.get(i);
						String newTpUId = newTp.getComment_hot_uid();
						String newTpId = newTp.getComment_hot_id();
						String newTpType = newTp.getType();
						boolean matched = false;
						for (int j = 0; j < oldPls.size(); j++) {
							MessageNotificationResult.TypePL temp = oldPls
									.get(j);

							// 用户id、评论id和类型都相同时视为已存在，不添加
							if (newTpUId.equals(temp.getComment_hot_uid())
									&& newTpId
											.equals(temp.getComment_hot_id())
									&& newTpType.equals(temp.getType())) {
								matched = true;
								break;
							}
						}
						if (!matched) {
							oldPls.add(newTp);
						}
					}
				}
			}
			// 私信
			// 直接添加，不判断。
			List<MessageNotificationResult.TypeMSG> newMsgs = newResult
					.getNew_msg();
			// Messages and system messages are appended with no duplicate check, so a payload
			// merged twice doubles them.
			if (newMsgs.size() > 0 && hadLocalResult) {
				List<MessageNotificationResult.TypeMSG> oldMsgs = result.getNew_msg();
				oldMsgs.addAll(newMsgs);
			}
			// 系统消息
			// 直接添加，不判断。
			List<MessageNotificationResult.TypeSystem> newSysMsgs = newResult
					.getNew_sys_msg();
			if (newSysMsgs.size() > 0 && hadLocalResult) {
				List<MessageNotificationResult.TypeSystem> oldSysMsgs = result
						.getNew_sys_msg();
				oldSysMsgs.addAll(newSysMsgs);
			}
			//好友信息更新列表
			//好友信息更新列表给上次的覆盖
			String newFriends = newResult.getFriends_info_update();
			// Any non-null server value replaces the old flag, so a value other than '1' clears
			// hasFriendsInfoUpdate.
			if(newFriends != null && hadLocalResult){
				result.setFriends_info_update(newFriends);
			}
			// Broadcasts go out before the merged state is written, and both steps run for every
			// successful payload, even one that added nothing.
			sendNotifyBroadcasts(context);
			saveToPreferences();
		}
	}

	/**
	 * Rewrites the whole result as one JSON string and commits synchronously.
	 */
	private void saveToPreferences() {
		Gson gson = new Gson();
		String json = gson.toJson(result);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(
				"message_notify", json);
		editor.commit();
	}

	private void sendNotifyBroadcasts(Context context) {
		// One call can send both broadcasts; the mine action covers fans, messages, comments,
		// system messages and the friend flag, the video action only videos. Neither intent
		// carries extras.
		if (getNewFansCount() > 0 || getNewMsgPlSysCount() > 0 || hasFriendsInfoUpdate()) {
			Intent intent = new Intent(mineAction);
			context.sendBroadcast(intent);
		}

		if (getNewVideoCount() > 0) {
			Intent intent = new Intent(videoAction);
			context.sendBroadcast(intent);
		}
	}

	public List<MessageNotificationResult.TypeFans> getNewFans() {
		return result != null ? result.getNew_fans() : null;
	}

	public List<MessageNotificationResult.TypeMSG> getNewMsg() {
		return result != null ? result.getNew_msg() : null;
	}

	public List<MessageNotificationResult.TypePL> getNewPl() {
		return result != null ? result.getNew_pl() : null;
	}

	public List<MessageNotificationResult.TypeSystem> getNewSysMsg() {
		return result != null ? result.getNew_sys_msg() : null;
	}

	public int getNewVideoCount() {
		return result != null ? result.getNew_tech_video().size() : 0;
	}

	public int getNewFansCount() {
		return result != null ? result.getNew_fans().size() : 0;
	}

	public int getNewMsgCount() {
		return result != null ? result.getNew_msg().size() : 0;
	}

	public int getNewPlCount() {
		return result != null ? result.getNew_pl().size() : 0;
	}

	public int getNewSysMsgCount() {
		return result != null ? result.getNew_sys_msg().size() : 0;
	}

	public int getNewMsgPlSysCount() {
		return result != null ? (result.getNew_msg().size() + result
				.getNew_pl().size() + result.getNew_sys_msg().size()) : 0;
	}

	public boolean hasFriendsInfoUpdate(){
		// Only the exact string '1' counts; null or any other value means no update.
		return result == null ? false : "1".equals(result.getFriends_info_update());
	}

	/**
	 * A notice for the mine page other than messages: new fans or updated friend info.
	 */
	public boolean hasNewNotice() {
		return getNewFansCount() > 0 || hasFriendsInfoUpdate();
	}

	/**
	 * 删除该视频id对应的视频，如果为空，则删除所有的视频
	 * 
	 * @param videoId
	 *            视频id
	 */
	public void removeVideo(String videoId) {
		if (result != null) {
			List<MessageNotificationResult.TypeVideo> videos = result
					.getNew_tech_video();
			if (videos != null) {
				if (videoId == null) {
					videos.clear();
				} else {
					// Walking backward keeps indices valid after remove(i), so adjacent matches
					// are all dropped; the list is saved right after, matched or not.
					for (int i = videos.size() - 1; i >= 0; i--) {
						MessageNotificationResult.TypeVideo video = videos
								.get(i);
						if (videoId.equals(video.getKecheng_id())) {
							videos.remove(i);
						}
					}
				}
				saveToPreferences();
			}
		}
	}

	/**
	 * 删除该粉丝id对应的粉丝，如果是空，则删除所有的粉丝
	 * 
	 * @param buyerId
	 *            粉丝id
	 */
	public void removeFans(String buyerId) {
		if (result != null) {
			List<MessageNotificationResult.TypeFans> fans = result
					.getNew_fans();
			if (fans != null) {
				if (buyerId == null) {
					fans.clear();
				} else {
					// Matches on fensi_uid, the same key the merge uses to skip known fans.
					for (int i = fans.size() - 1; i >= 0; i--) {
						MessageNotificationResult.TypeFans fan = fans.get(i);
						if (buyerId.equals(fan.getFensi_uid())) {
							fans.remove(i);
						}
					}
				}
				saveToPreferences();
			}
		}
	}

	/**
	 * 根据pl_id来删除，为空就全删除
	 * 
	 * @param plid
	 *            评论id
	 */
	public void removePl(String plid) {
		if (result != null) {
			List<MessageNotificationResult.TypePL> pls = result.getNew_pl();
			if (pls != null) {
				if (plid == null) {
					pls.clear();
				} else {
					// Matches on pl_id, not the comment_hot_id the merge uses to skip known
					// comments.
					for (int i = pls.size() - 1; i >= 0; i--) {
						MessageNotificationResult.TypePL pl = pls.get(i);
						if (plid.equals(pl.getPl_id())) {
							pls.remove(i);
						}
					}
				}
				saveToPreferences();
			}
		}
	}

	/**
	 * 根据用户id删除私信，如果用户id为空则全部删除
	 * 
	 * @param buyerId
	 *            用户id
	 */
	public void removeMsg(String buyerId) {
		if (result != null) {
			List<MessageNotificationResult.TypeMSG> msgs = result.getNew_msg();
			if (msgs != null) {
				if (buyerId == null) {
					msgs.clear();
				} else {
					for (int i = msgs.size() - 1; i >= 0; i--) {
						MessageNotificationResult.TypeMSG msg = msgs.get(i);
						// Drops every message from that uid, not a single message.
						if (buyerId.equals(msg.getUid())) {
							msgs.remove(i);
						}
					}
				}
				saveToPreferences();
			}
		}
	}

	/**
	 * 根据消息Id删除，如果为空则全部删除
	 * 
	 * @param sysId
	 *            系统消息id
	 */
	public void removeSysMsg(String sysId) {
		if (result != null) {
			List<MessageNotificationResult.TypeSystem> sysMsgs = result
					.getNew_sys_msg();	
			if (sysMsgs != null) {
				if (sysId == null) {
					sysMsgs.clear();
				} else {
					for (int i = sysMsgs.size() - 1; i >= 0; i--) {
						MessageNotificationResult.TypeSystem sysMsg = sysMsgs
								.get(i);
						// Matches on msg_id; like every removal here it saves but sends no
						// broadcast.
						if (sysId.equals(sysMsg.getMsg_id())) {
							sysMsgs.remove(i);
						}
					}
				}
				saveToPreferences();
			}
		}
	}

	/**
	 * Drops only the in-memory copy; the JSON in preferences stays, so the next load restores it.
	 */
	public void clear() {
		this.result = null;
	}
}
