// Stand-in for the AVOS chat library (its chat server can't be had here): an in-process chat store. Every session
// of this process shares it, so a message sent by one user is in the other user's conversations once that user
// opens a session.
package com.avoscloud.chat.contrib.service;

import android.widget.ImageView;

import com.avos.avoscloud.AVException;
import com.avoscloud.chat.contrib.entity.Conversation;
import com.avoscloud.chat.contrib.entity.Msg;
import com.avoscloud.chat.contrib.service.receiver.MsgReceiver;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatService {
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	private static final List<Msg> MSGS = new ArrayList<Msg>();
	private static final Map<String, Long> READ = new HashMap<String, Long>();
	private static final UserHelper USER_HELPER = new UserHelper();
	private static String selfId;

	public static synchronized void openSession(String selfUserId) {
		selfId = selfUserId;
	}

	public static synchronized void closeSession() {
		selfId = null;
	}

	public static synchronized String getSelfId() {
		return selfId;
	}

	public static UserHelper getUserHelper() {
		return USER_HELPER;
	}

	public static void displayAvatar(String url, ImageView view) {
		if (url != null) {
			imageLoader.displayImage(url, view);
		}
	}

	/**
	 * Unlike the library, which sends the text through its chat server, this stub only adds it to
	 * the in-process list, marks the conversation as read for the sender and notifies the
	 * listeners. With no open session it throws AVException.
	 */
	public static void sendText(String toPeerId, String text) throws AVException {
		Msg msg;
		synchronized (ChatService.class) {
			if (selfId == null) {
				throw new AVException("no open session");
			}
			msg = new Msg(selfId, toPeerId, text, System.currentTimeMillis());
			MSGS.add(msg);
			READ.put(selfId + "/" + toPeerId, msg.getTimestamp());
		}
		MsgReceiver.notifyListeners(toPeerId);
	}

	/** The messages between this session's user and the peer, oldest first; they count as read. */
	public static synchronized List<Msg> getMsgs(String peerId) {
		List<Msg> list = new ArrayList<Msg>();
		for (Msg m : MSGS) {
			if (between(m, selfId, peerId)) {
				list.add(m);
				READ.put(selfId + "/" + peerId, m.getTimestamp());
			}
		}
		return list;
	}

	public static synchronized List<Conversation> getConversations() throws AVException {
		if (selfId == null) {
			throw new AVException("no open session");
		}
		Map<String, Msg> last = new HashMap<String, Msg>();
		Map<String, Integer> unread = new HashMap<String, Integer>();
		for (Msg m : MSGS) {
			String peer = selfId.equals(m.getFromPeerId()) ? m.getToPeerId()
					: selfId.equals(m.getToPeerId()) ? m.getFromPeerId() : null;
			if (peer == null) {
				continue;
			}
			last.put(peer, m);
			Long read = READ.get(selfId + "/" + peer);
			int n = unread.containsKey(peer) ? unread.get(peer) : 0;
			unread.put(peer, n + (m.getToPeerId().equals(selfId) && (read == null || m.getTimestamp() > read) ? 1 : 0));
		}
		List<Conversation> list = new ArrayList<Conversation>();
		for (Map.Entry<String, Msg> e : last.entrySet()) {
			list.add(new Conversation(e.getKey(), e.getValue(), unread.get(e.getKey())));
		}
		Collections.sort(list, new Comparator<Conversation>() {
			public int compare(Conversation a, Conversation b) {
				return Long.compare(b.getMsg().getTimestamp(), a.getMsg().getTimestamp());
			}
		});
		return list;
	}

	private static boolean between(Msg m, String a, String b) {
		return a != null && (a.equals(m.getFromPeerId()) && b.equals(m.getToPeerId())
				|| a.equals(m.getToPeerId()) && b.equals(m.getFromPeerId()));
	}
}
