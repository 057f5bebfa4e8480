package com.quarador.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.quarador.moneytabapp.ApiConfig;
import com.quarador.moneytabapp.ui.main.MainActivity;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import java.net.URI;
import java.net.URISyntaxException;

import kotlin.text.StringsKt;

import org.json.JSONObject;

/**
 * Handles opened notifications: links to the site open inside the application,
 * other links open in a web browser.
 */
public class NotificationOpenHandler implements OneSignal.NotificationOpenedHandler {
	private Context context;

	public static NotificationOpenHandler create(Context context) {
		NotificationOpenHandler handler = new NotificationOpenHandler();
		// With a null context every open method silently does nothing.
		handler.context = context;
		return handler;
	}

	private void openUrl(String url) {
		if (context != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// A link that no installed app opens, such as one without a scheme, is dropped.
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private void handleUrl(String link) {
		if (TextUtils.isEmpty(link)) {
			openMainActivity();
		} else {
			try {
				URI url = new URI(link);
				if (isSiteLink(url)) {

					// Check to see if this link is a post
					String[] paths = url.getPath().split("/");
					// "/a/b/42" splits into ["", "a", "b", "42"], length 4, so the last segment is
					// taken. A last segment that is not a number is no post: the app opens.
					if (paths.length == 4) {
						String segment = paths[3];
						String[] tokens = segment.split("\\?");

						if (tokens.length > 0) {
							Integer postId = StringsKt.toIntOrNull(tokens[0]);
							if (postId != null) {
								openPost(postId);
								return;
							}
						}
					}
					openMainActivity();
				} else {
					openUrl(link);
				}
			} catch (URISyntaxException | NumberFormatException e) {
				e.printStackTrace();
				openUrl(link);
			}
		}
	}

	/**
	 * A link matches the site either by host (case-insensitive) or when it has no scheme and its
	 * path starts with the site host. A link without a host is not the site, nor is one without a
	 * path, such as mailto:.
	 */
	private static boolean isSiteLink(URI url) throws URISyntaxException {
		URI base = new URI(ApiConfig.getSiteUrl());
		return (url.getPath() != null && url.getPath().startsWith(base.getHost())) || base.getHost().equalsIgnoreCase(url.getHost());
	}

	private void openMainActivity() {
		if (context != null) {
			Intent intent = new Intent(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
		}
	}

	private void openPost(int postId) {
		if (context != null) {
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("TYPE", "post");
			intent.putExtra("POST_ID", postId);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			context.startActivity(intent);
		}
	}

	public static Integer parsePostId(String link) {
		Integer postId = null;
		try {
			URI url = new URI(link);
			if (isSiteLink(url)) {
				// Check to see if this link is a post
				String[] paths = url.getPath().split("/");
				// "/a/b/c/42" splits into 5 parts and yields 42. A non-numeric segment is caught
				// and gives null.
				if (paths.length == 5) {
					String segment = paths[4];
					String[] tokens = segment.split("\\?");

					if (tokens.length > 0) {
						postId = Integer.valueOf(tokens[0]);
					}
				}
			}
		} catch (URISyntaxException | NumberFormatException e) {
			e.printStackTrace();
		}

		return postId;
	}

	/**
	 * Called when a notification is opened.
	 */
	@Override
	public void notificationOpened(OSNotificationOpenResult result) {
		// Get custom data from notification
		OSNotificationAction.ActionType type = result.action.type;
		OSNotificationPayload data = result.notification.payload;
		JSONObject additionalData = data.additionalData;
		String link = data.launchURL;

		// This branch only logs; it does not decide what opens.
		if (type == OSNotificationAction.ActionType.ActionTaken) {
			Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);
		}

		// Acts only when the type is Opened or the action id equals "view".
		if (result.action.type == OSNotificationAction.ActionType.Opened || "view".equals(result.action.actionID)) {
			if (!TextUtils.isEmpty(link)) {
				// handleUrl opens the post, the app or the browser itself.
				handleUrl(link);
				return;
			} else if (additionalData != null && additionalData.optString("post_type", "").equalsIgnoreCase("post")) {
				// A missing or zero post_id counts as no post and falls through to the main
				// screen.
				int postId = additionalData.optInt("post_id", 0);
				if (postId != 0) {
					openPost(postId);
					// Return so the main screen isn't started on top of the post.
					return;
				}
			}

			openMainActivity();
		}
	}
}
