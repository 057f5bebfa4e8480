/*
 * Shows one post on screen. The header, cover image and author and tag chips come from a Post. The
 * post's HTML is then parsed with Jsoup into a vertical run of native views: styled TextViews,
 * image views, and WebViews for embedded Vimeo and YouTube players, followed by a comments
 * WebView. Subclasses supply the HTML and are told when parsing ends, while loadContent clears the
 * body, binds the header and then parses. Parser state lives in fields, so text builds up in one
 * pending builder until a block, image, video or the end of the body flushes it into a TextView.
 * Fullscreen video and comment popups share fullScreenCustomLayout and are unwound by
 * allowsBackPress, and a bookmark menu item reads and rewrites the signed-in user's whole bookmark
 * list in Firebase Realtime Database.
 */
package com.quarador.moneytabapp.ui.post;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.cunoraz.tagview.TagView;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.quarador.moneytabapp.ApiConfig;
import com.quarador.moneytabapp.FormatUtils;
import com.quarador.moneytabapp.R;
import com.quarador.moneytabapp.binding.FragmentPostBinding;
import com.quarador.moneytabapp.ui.base.BaseActivity;
import com.quarador.moneytabapp.ui.base.BaseFragment;
import com.quarador.moneytabapp.ui.posts.AuthorPostsFragment;
import com.quarador.moneytabapp.ui.posts.PostListFragment;
import com.quarador.moneytabapp.ui.posts.TagPostListFragment;

import common.data.auth.AuthHelper;
import app.core.util.BookmarkStore;
import app.data.image.ImageBinder;
import app.data.model.Attachment;
import app.data.model.Author;
import app.data.model.Post;
import app.data.model.Taxonomy;
import app.common.util.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

public abstract class PostDetailFragment extends BaseFragment {
    /**
     * Request code that ties startLoginFlow to the branch in onActivityResult that handles the
     * sign-in result.
     */
    private static final int REQUEST_CODE_LOGIN = 200;

    /**
     * Set in onCreateView and nulled in onDestroyView, so code that runs later (delayed handlers,
     * web callbacks) must expect it to be null.
     */
    protected FragmentPostBinding binding;
    protected Post post;
    /**
     * Read from the arguments in onCreate. toggleFavoriteMenu compares against it when no Post
     * object was passed.
     */
    protected long postId;
    private TagView.OnTagClickListener tagClickListener = (tag, position) -> onTagClick(tag, position);
    protected final View.OnClickListener linkClickListener = view -> onLinkClick(view);
    protected final View.OnClickListener imageClickListener = view -> onImageClick(view);
    /**
     * Full-size URLs of the body images in display order. An image view's tag holds its index
     * here, and ImageViewerActivity receives the whole list.
     */
    protected final List<String> imageUrls = new ArrayList<>();
    protected final DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Text collected since the last flush. It is null until getTextBuilder creates it and reset to
     * null by every flushText.
     */
    private PlainSpannableBuilder pendingText;
    /**
     * List state is one set of flags rather than a stack: li sets inListItem and clears
     * listItemMarked, and ol resets listIndex to 0 so each ordered list numbers from 1.
     */
    private boolean inOrderedList;
    private boolean inUnorderedList;
    private boolean inListItem;
    private boolean listItemMarked;
    private int listIndex;
    /**
     * Set while the children of an a element are parsed. appendText and addImage read these to
     * make text clickable or to send an image tap to linkUri.
     */
    private boolean inLink;
    private Uri linkUri;
    /**
     * Bold and italic flags, set around b/strong and i children. When both are on, appendText uses
     * a bold-italic span.
     */
    private boolean inBold;
    private boolean inItalic;
    /**
     * The fullscreen view handed over by a player. While it is non-null, a second onShowCustomView
     * is refused and back press hides it instead of leaving.
     */
    protected View customView;
    /**
     * The latest video player, the comments view and the popup opened from comments. Lifecycle
     * methods pause, resume, save and destroy the first two.
     */
    protected WebView videoWebView, commentsWebView, popupWebView;
    protected WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Whether the current post is in the bookmark list. It is set by toggleFavoriteMenu and
     * flipped only after a successful save in onFavoriteSaved.
     */
    private boolean favorite = false;

    /**
     * Serves window.open calls from the comments page by opening a child WebView over the content.
     * The child uses this same client, so it can open windows as well.
     */
    class PopupChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            popupWebView = new WebView(getContext());
            popupWebView.setVerticalScrollBarEnabled(false);
            popupWebView.setHorizontalScrollBarEnabled(false);
            popupWebView.setWebViewClient(new LinkWebViewClient());
            popupWebView.setWebChromeClient(this);
            popupWebView.getSettings().setJavaScriptEnabled(true);
            popupWebView.getSettings().setDomStorageEnabled(true);
            popupWebView.getSettings().setSupportZoom(false);
            popupWebView.getSettings().setBuiltInZoomControls(false);
            popupWebView.getSettings().setSupportMultipleWindows(true);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWebView.setLayoutParams(lp);
            binding.fullScreenCustomLayout.addView(popupWebView);

            // The message has to carry the new WebView before sendToTarget, or the page's
            // window.open gets no window.
            WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
            transport.setWebView(popupWebView);
            binding.fullScreenCustomLayout.setVisibility(View.VISIBLE);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            binding.fullScreenCustomLayout.removeView(popupWebView);
            binding.fullScreenCustomLayout.setVisibility(View.GONE);
            window.destroy();
            popupWebView = null;
        }
    }

    @Override
    public boolean allowsBackPress() {
        if (customView != null) {
            fullscreenChromeClient.onHideCustomView();
            return false;
        }
        // Closing the popup here duplicates onCloseWindow, because the page itself did not close
        // it.
        if (popupWebView != null) {
            binding.fullScreenCustomLayout.removeView(popupWebView);
            binding.fullScreenCustomLayout.setVisibility(View.GONE);
            popupWebView.destroy();
            popupWebView = null;

            // The comments page is reloaded after the popup goes away.
            if (commentsWebView != null) {
                commentsWebView.reload();
            }
            return false;
        }
        return super.allowsBackPress();
    }

    /**
     * Called from onShowCustomView. It forces sensor landscape and hides the action bar while a
     * video is fullscreen.
     */
    private void enterFullscreen() {
        Logger.log("enterFullscreenLandscape");
        final BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            baseActivity.setActionBarVisible(false);
        }
    }

    private void exitFullscreen() {
        Logger.log("exitFullscreenLandscape");
        final BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            baseActivity.setActionBarVisible(true);
        }
    }

    /**
     * Used only by the video WebViews. Players call onShowCustomView to go fullscreen and
     * onHideCustomView to return, and both share fullScreenCustomLayout with the comments popup.
     */
    protected final WebChromeClient fullscreenChromeClient = new WebChromeClient() {
        @Override
        public void onHideCustomView() {
            if (customView != null && binding.fullScreenCustomLayout != null) {
                customView.setVisibility(View.GONE);
                binding.fullScreenCustomLayout.removeView(customView);
                customView = null;
                binding.fullScreenCustomLayout.setVisibility(View.GONE);
                // The player is told its view was hidden before orientation and the action bar are
                // restored.
                customViewCallback.onCustomViewHidden();
                exitFullscreen();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // pause and resume the web views once fullscreen is left
                    if (videoWebView != null) {
                        videoWebView.onPause();
                        videoWebView.onResume();
                    }

                    if (commentsWebView != null) {
                        commentsWebView.onPause();
                        commentsWebView.onResume();
                    }
                }
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            enterFullscreen();

            binding.fullScreenCustomLayout.addView(view);
            customView = view;
            customViewCallback = callback;
            binding.fullScreenCustomLayout.setVisibility(View.VISIBLE);
            // bringToFront keeps the fullscreen layout above the post content it overlays.
            binding.fullScreenCustomLayout.bringToFront();
        }
    };

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_LOGIN) {
            final IdpResponse response = IdpResponse.fromResultIntent(data);

            // AuthHelper is asked again for the user instead of reading the IdpResponse, and
            // nothing happens if it still reports no user.
            if (resultCode == Activity.RESULT_OK) {
                final FirebaseUser user = AuthHelper.getCurrentUser();
                if (user != null) {
                    fetchSubscriptions(user.getEmail());
                }
            } else {
                String message = null;
                if (resultCode == Activity.RESULT_CANCELED) {
                    message = "User canceled";
                } else if (response == null) {
                    message = "No response";
                } else {
                    final com.firebase.ui.auth.FirebaseUiException err = response.getError();
                    if (err == null) {
                        return;
                    }
                    final int errorCode = err.getErrorCode();
                    if (errorCode == 1) {
                        message = "No network";
                    } else if (errorCode == 0) {
                        message = "Unknown error";
                    } else {
                        return;
                    }
                }
                Logger.log(message);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log("onCreate");
        super.onCreate(savedInstanceState);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            post = (Post)bundle.getSerializable("POST");
            postId = bundle.getLong("POST_ID", 0L);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log("onCreateView");
        binding = FragmentPostBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        Logger.log("onDestroy");

        if (videoWebView != null) {
            videoWebView.removeAllViews();
            videoWebView.destroy();
        }
        if (commentsWebView != null) {
            commentsWebView.removeAllViews();
            commentsWebView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger.log("onDestroyView");
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onPause() {
        Logger.log("onPause");
        super.onPause();

        if (videoWebView != null) {
            videoWebView.onPause();
        }

        if (commentsWebView != null) {
            commentsWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        Logger.log("onResume");
        super.onResume();

        if (videoWebView != null) {
            videoWebView.onResume();
        }

        if (commentsWebView != null) {
            commentsWebView.onResume();
        }

        final BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (videoWebView != null) {
            videoWebView.saveState(outState);
        }
        if (commentsWebView != null) {
            commentsWebView.saveState(outState);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        Logger.log("onStop");
        super.onStop();

        if (customView != null) {
            binding.fullScreenCustomLayout.removeView(customView);
            binding.fullScreenCustomLayout.setVisibility(View.GONE);
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
            }
            customView = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.log("onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        Activity activity = getActivity();
        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }

        setActionBarTitle("");
        setupTagListener();
    }

    /**
     * Called after each WebView is created, so whichever of the two views exist at that moment
     * lose long-press handling.
     */
    private void disableLongClick() {
        // consume long clicks on the web views
        if (videoWebView != null) {
            videoWebView.setOnLongClickListener(v -> true);
        }
        if (commentsWebView != null) {
            commentsWebView.setOnLongClickListener(v -> true);
        }
    }

    /**
     * Only the cover image and header. Tags, body and comments are bound by other calls, and
     * nothing happens while post is null.
     */
    protected void bindPostDetails() {
        if (post != null) {
            bindCoverImage(post);
            bindHeader(post);
        }
    }

    private void setupTagListener() {
        binding.tagView.setOnTagClickListener(tagClickListener);
    }

    /**
     * Only TagItem chips navigate. An author chip opens that author's post list, a taxonomy chip
     * opens the tag's list, and a chip with neither does nothing.
     */
    private void onTagClick(com.cunoraz.tagview.Tag tag, int position) {
        Logger.logFormat("tag = %s, pos = %d", tag.text, position);
        if (tag instanceof TagItem) {
            final TagItem tagItem = (TagItem)tag;
            PostListFragment fragment = null;
            if (tagItem.author != null) {
                fragment = AuthorPostsFragment.newInstance(tagItem.author);
            } else if (tagItem.tag != null) {
                fragment = TagPostListFragment.create(tagItem.tag);
            } else {
                return;
            }
            openFragment(fragment, true);
        }
    }

    /**
     * A tag chip that remembers what it stands for: exactly one of author or tag is set, by the
     * matching constructor.
     */
    protected static class TagItem extends com.cunoraz.tagview.Tag {
        Author author;
        Taxonomy tag;

        public TagItem(final Author author) {
            // Author chips read "@name", for example "@Alice", and taxonomy chips read "#name"
            // below.
            super(String.format("@%s", author.getName()));
            this.author = author;
            applyTagStyle();
        }

        public TagItem(final Taxonomy tag) {
            super(String.format("#%s", tag.getName()));
            this.tag = tag;
            applyTagStyle();
        }

        /**
         * Flat style for every chip: black text, clear background, light grey while pressed and
         * square corners.
         */
        private void applyTagStyle() {
            this.tagTextColor = Color.BLACK;
            this.layoutColor = Color.TRANSPARENT;
            this.layoutColorPress = Color.LTGRAY;
            this.radius = 0.f;
        }
    }

    /**
     * Opens the video's short YouTube link in whatever app handles it. The view argument is not
     * read.
     */
    private void openYoutubeLink(String youtubeVideoId, View view) {
        if (getActivity() != null) {
            final String url = "https://youtu.be/" + youtubeVideoId;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
    }

    /**
     * Click handler for images inside links. The Uri stored by addImage under tag_image_target is
     * opened with ACTION_VIEW, and any other tag is ignored.
     */
    private void onLinkClick(View view) {
        Object tag = view.getTag(R.id.tag_image_target);
        final Activity activity = getActivity();
        if (activity != null && tag instanceof Uri) {
            Uri uri = (Uri) tag;
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        }
    }

    /**
     * Click handler for images outside links. The tag is the image's index in imageUrls, so the
     * viewer opens at that image with the whole list.
     */
    private void onImageClick(View view) {
        Object tag = view.getTag(R.id.tag_image_target);
        final FragmentActivity activity = getActivity();
        if (activity != null && tag != null) {
            Intent intent = new Intent(activity, ImageViewerActivity.class);
            // The cast is safe here because addImage stores an Integer under this key for every
            // view that gets this listener.
            int index = (int)view.getTag(R.id.tag_image_target);
            intent.putExtra("INDEX", index);
            // imageUrls is created as an ArrayList, which is what the extra needs.
            intent.putStringArrayListExtra("IMAGES", (ArrayList<String>)imageUrls);
            startActivity(intent);
        }
    }

    /**
     * Rebuilds the chips from scratch: the author first, then each tag in list order. Names that
     * are null or empty get no chip.
     */
    protected void bindTags(final Post post) {
        binding.tagView.removeAll();

        final Author author = post.getAuthor();
        if (author != null && !TextUtils.isEmpty(author.getName())) {
            binding.tagView.addTag(new TagItem(author));
        }

        final List<Taxonomy> tags = post.getTags();
        if (tags != null) {
            for (Taxonomy tag : tags) {
                if (!TextUtils.isEmpty(tag.getName())) {
                    binding.tagView.addTag(new TagItem(tag));
                }
            }
        }
    }

    protected void bindHeader(final Post post) {
        final String episode = post.getEpisode();
        if (TextUtils.isEmpty(episode)) {
            binding.titleTextView.setText(post.getTitle());
        } else {
            // With an episode the title reads "Title (12)"; without one it is the bare title.
            binding.titleTextView.setText(String.format("%s (%s)", post.getTitle(), episode));
        }

        // A post with no author leaves the author line empty.
        binding.authorTextView.setText(post.getAuthor() == null ? null : post.getAuthor().getName());

        final String relativeDate = FormatUtils.formatTime(post.getCreatedTimeInDateTime());
        binding.dateTextView.setText(relativeDate);
    }

    /**
     * Keeps the bookmark item hidden, with the empty-heart icon, until the user's bookmark list
     * has been read. Signed-out users never see it.
     */
    protected void toggleFavoriteMenu(final Menu menu) {
        final MenuItem item = menu.findItem(R.id.action_bookmark);
        item.setVisible(false);
        item.setIcon(R.drawable.ic_favorite_border_black_24dp);

        final FirebaseUser currentUser = AuthHelper.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        final DatabaseReference bookmarksRef = ApiConfig.getBookmarksReference(currentUser);

        // A single read is enough because later changes come from toggleFavorite, which also
        // updates the shared list and the icon.
        bookmarksRef
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError err) {
                        Logger.log("onCancelled error = " + err.getDetails());
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onDataChange(final DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists() && dataSnapshot.getValue() != null) {
                            // The shared list from BookmarkStore is emptied and refilled with the
                            // remote list, so toggleFavorite later edits a copy of what was read
                            // here.
                            final ArrayList<HashMap<String, String>> bookmarkedIds = BookmarkStore.getBookmarks();
                            bookmarkedIds.clear();
                            Object property = dataSnapshot.getValue();
                            // Only a list-shaped value is copied, so a remote value stored in any
                            // other shape leaves the local list empty.
                            if (dataSnapshot.exists() && property instanceof Collection) {
                                bookmarkedIds.addAll((Collection<? extends HashMap<String, String>>)property);
                            }

                            for (HashMap<String, String> bookmarkItem : bookmarkedIds) {
                                // Ids are turned into text and then parsed, so numeric and string
                                // ids match alike. An entry whose id is not a number throws here.
                                long itemId = Long.valueOf(String.valueOf(bookmarkItem.get("id")));

                                // The Post id is used when one was passed, otherwise the id from
                                // the arguments.
                                long currentId = post == null ? postId : post.getId();
                                if (itemId == currentId) {
                                    favorite = true;
                                    item.setIcon(R.drawable.ic_favorite_black_24dp);
                                    break;
                                }
                            }
                        }
                        // The item is shown even when the user has no bookmarks yet, so the first
                        // bookmark can be added.
                        item.setVisible(true);
                    }
                });
    }

    /**
     * Starts FirebaseUI sign-in with email and Google accounts and Smart Lock off. The result
     * returns to onActivityResult under REQUEST_CODE_LOGIN.
     */
    protected void startLoginFlow() {
        final AuthUI.SignInIntentBuilder loginFlow = AuthUI.getInstance()
                .createSignInIntentBuilder().setTheme(R.style.AuthUITheme).setIsSmartLockEnabled(false)
                .setAvailableProviders(Arrays.asList(
                        new AuthUI.IdpConfig.EmailBuilder().build(),
                        new AuthUI.IdpConfig.GoogleBuilder().build()
                ));

        startActivityForResult(loginFlow.build(), REQUEST_CODE_LOGIN);
    }

    /**
     * Adds or removes the current post in the shared bookmark list and writes the whole list back.
     * It needs a signed-in user and a loaded Post, otherwise it does nothing.
     */
    protected void toggleFavorite(final MenuItem item) {
        FirebaseUser currentUser = AuthHelper.getCurrentUser();
        if (currentUser == null || post == null) {
            return;
        }

        // The item stays disabled until onFavoriteSaved runs, which blocks a second toggle while a
        // write is pending.
        item.setEnabled(false);
        final DatabaseReference bookmarksRef = ApiConfig.getBookmarksReference(currentUser);

        final List<HashMap<String, String>> bookmarkedIds = BookmarkStore.getBookmarks();

        // Removes only the first entry whose id matches the post.
        if (favorite) {
            for (int i = 0; i < bookmarkedIds.size(); i++) {
                HashMap<String, String> entry = bookmarkedIds.get(i);
                long id = Long.valueOf(String.valueOf(entry.get("id")));
                if (id == post.getId()) {
                    bookmarkedIds.remove(i);
                    break;
                }
            }
        } else {
            // New entries store the id as text with the title, cover image URL, a fixed type and
            // empty details.
            HashMap<String, String> payload = new HashMap<>();
            payload.put("id", String.valueOf(post.getId()));
            payload.put("type", "post");
            payload.put("title", post.getTitle());
            payload.put("details", "");
            payload.put("thumbnail", post.getCoverImageUrl());

            bookmarkedIds.add(payload);
        }

        // set default type
        for (int i = 0; i < bookmarkedIds.size(); i++) {
            HashMap<String, String> currentItem = bookmarkedIds.get(i);
            if (!currentItem.containsKey("type")) {
                currentItem.put("type", "post");
            }
        }

        // setValue replaces the stored list with the local one, and the completion listener runs
        // onFavoriteSaved.
        bookmarksRef.setValue(bookmarkedIds, (error, reference) -> onFavoriteSaved(item, error, reference));
    }

    /**
     * On error the item is only re-enabled, and the favorite flag and icon stay as they were. On
     * success the flag flips and the icon follows it.
     */
    private void onFavoriteSaved(final MenuItem item, DatabaseError error, DatabaseReference reference) {
        if (error != null) {
            Logger.log("Value was set. Error = " + error);
            item.setEnabled(true);
            return;
        }
        favorite = !favorite;
        item.setIcon(favorite ? R.drawable.ic_favorite_black_24dp : R.drawable.ic_favorite_border_black_24dp);
        item.setEnabled(true);
    }

    /**
     * A post marked cover-hidden removes the image view from layout. Otherwise the cover URL is
     * loaded through ImageBinder.
     */
    protected void bindCoverImage(final Post post) {
        if (post.isCoverImageHidden()) {
            binding.topicImageView.setVisibility(View.GONE);
        } else {
            binding.topicImageView.setVisibility(View.VISIBLE);
            ImageBinder.loadImage(binding.topicImageView, post.getCoverImageUrl());
        }
    }

    /**
     * Navigation policy for the comments view and its popups. It is also used by onPageFinished to
     * close the popup once the page signals it is done.
     */
    protected class LinkWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String host = Uri.parse(url).getHost();
            if (host != null && !host.contains("facebook.com")) {
                // open other sites in an external app
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            String host = Uri.parse(url).getHost();
            // A URL with this close_popup path and reload makes the popup close after a 600 ms
            // delay.
            if (url.contains("/plugins/close_popup.php?reload")) {
                new Handler().postDelayed(() -> closePopup(), 600);
            }
        }

        /**
         * Runs later from a Handler, so the view may already be gone. Both binding and
         * popupWebView are checked before the overlay is removed.
         */
        private void closePopup() {
            if (binding == null || popupWebView == null) {
                return;
            }
            binding.fullScreenCustomLayout.removeView(popupWebView);
            binding.fullScreenCustomLayout.setVisibility(View.GONE);
            popupWebView.destroy();
            popupWebView = null;
        }
    }

    /**
     * Turns the pending text into one TextView at the end of the body and starts a new builder.
     * The list-item layout is used while inside li. Links become tappable only when the builder
     * recorded one. Empty text adds no view. With no inflater the text is dropped, and the method
     * returns null in both cases.
     */
    protected TextView flushText() {
        if (pendingText != null && pendingText.length() > 0) {
            final LayoutInflater inflater = getLayoutInflaterOrNull();
            if (inflater == null) {
                pendingText = null;
                return null;
            }
            int layoutId = inListItem ? R.layout.widget_post_text_listitem : R.layout.widget_post_text;
            TextView textView = (TextView)inflater.inflate(layoutId, binding.bodyLinearLayout, false);
            textView.setText(pendingText);
            if (pendingText.hasLinks) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            binding.bodyLinearLayout.addView(textView);
            // pendingText is cleared on every path, so the next appendText starts a new paragraph.
            pendingText = null;
            return textView;
        }

        pendingText = null;
        return null;
    }

    /**
     * Adds a WebView with the social plugin's like button and comment thread for the post's URL
     * below the body. Scripts, DOM storage, cookies and new windows are enabled so the plugin can
     * sign in through popups.
     */
    protected void addFacebookComments(final Post post) {
        final LayoutInflater inflater = getLayoutInflaterOrNull();
        final Context context = getContext();
        if (inflater == null || context == null) {
            return;
        }
        final View view = inflater.inflate(R.layout.widget_post_web_comment, binding.bodyLinearLayout, false);
        commentsWebView = view.findViewById(R.id.webView);
        if (commentsWebView == null) {
            return;
        }

        int color = ContextCompat.getColor(context, R.color.text_background);
        commentsWebView.setBackgroundColor(color);

        commentsWebView.setWebViewClient(new LinkWebViewClient());

        // PopupChromeClient catches the windows the plugin opens, and LinkWebViewClient decides
        // where its links go.
        commentsWebView.setWebChromeClient(new PopupChromeClient());
        // window.open is replaced so every popup goes through onCreateWindow. The post URL is
        // HTML-encoded before it goes into the data-href attributes.
        String fbCommentEmbedCode =
                "<div id=\"fb-root\"></div>" +
                        "<script>(function(d, s, id) { var js, fjs = d.getElementsByTagName(s)[0]; if (d.getElementById(id)) return; js = d.createElement(s); js.id = id; js.src = 'https://connect.facebook.net/zh_HK/sdk.js#xfbml=1&version=v2.12&appId=YOUR_FACEBOOK_APP_ID&autoLogAppEvents=1'; fjs.parentNode.insertBefore(js, fjs);}(document, 'script', 'facebook-jssdk'));" +
                        "var oldWindowOpen = window.open;" +
                        "window.open = function(url, sName, sFeatures, bReplace) { oldWindowOpen(url, '_new');};" +
                        "</script>" +
                        "<div style=\"height: 50px;\"></div>" +
                        "<div class=\"fb-like\" data-href=\"" + TextUtils.htmlEncode(String.valueOf(post.getUrl())) + "\" data-layout=\"standard\" data-mobile=\"true\" data-action=\"like\" data-size=\"large\" data-show-faces=\"true\" data-share=\"true\"></div>" +
                        "<div class=\"fb-comments\" data-href=\"" + TextUtils.htmlEncode(String.valueOf(post.getUrl())) + "\"></div>";

        commentsWebView.getSettings().setLoadWithOverviewMode(true);
        commentsWebView.getSettings().setJavaScriptEnabled(true);
        commentsWebView.getSettings().setDomStorageEnabled(true);

        // Both settings are needed for window.open from script to reach onCreateWindow.
        commentsWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        commentsWebView.getSettings().setSupportMultipleWindows(true);
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            commentsWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(commentsWebView, true);
        }
        // Remote debugging of web content is turned on only when the app is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // The post URL serves as base URL, so the embedded page runs with that origin.
        commentsWebView.loadDataWithBaseURL(post.getUrl(), fbCommentEmbedCode, "text/html", null, null);
        disableLongClick();
        binding.linearLayout.addView(view);
    }

    /**
     * Adds a comments WebView that runs an external loadComments script for the video, then a
     * button that opens the video in the YouTube app.
     */
    protected void addYoutubeComments(final String youtubeVideoId) {
        final LayoutInflater inflater = getLayoutInflaterOrNull();
        final Context context = getContext();
        if (inflater == null || context == null) {
            return;
        }
        final View view = inflater.inflate(R.layout.widget_post_web_comment, binding.linearLayout, false);
        commentsWebView = view.findViewById(R.id.webView);
        if (commentsWebView == null) {
            return;
        }

        int color = ContextCompat.getColor(context, R.color.text_background);
        commentsWebView.setBackgroundColor(color);

        commentsWebView.setWebViewClient(new LinkWebViewClient());
        commentsWebView.setWebChromeClient(new PopupChromeClient());

        // The video id goes through escapeJsString before it is placed inside the JavaScript
        // string literal.
        final String embedHtml =
                "<html>" +
                "<head>" +
                "<meta property=\"fb:app_id\" content=\"YOUR_FACEBOOK_APP_ID\" />" +
                "</head>" +
                "<body>" +
                "<script src=\"https://www.publisher.example/yt_comments.js\"></script>" +
                "<div id=\"yt_comments\"></div>" +
                "<script>loadComments(\"" + escapeJsString(youtubeVideoId) + "\", 10, \"time\", \"yt_comments\");</script>" +
                "</body></html>";

        commentsWebView.getSettings().setLoadWithOverviewMode(true);
        commentsWebView.getSettings().setJavaScriptEnabled(true);
        commentsWebView.getSettings().setDomStorageEnabled(true);

        commentsWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        commentsWebView.getSettings().setSupportMultipleWindows(true);
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            commentsWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(commentsWebView, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Without a Post the view is still added but nothing is loaded into it.
        if (post != null) {
            commentsWebView.loadDataWithBaseURL(post.getUrl(), embedHtml, "text/html", null, null);
        }
        disableLongClick();
        binding.linearLayout.addView(view);

        // The button is added below the comments view and opens the short link from
        // openYoutubeLink.
        final View buttonView = inflater.inflate(R.layout.widget_post_button, binding.linearLayout, false);
        final Button button = buttonView.findViewById(R.id.button);
        button.setText("我要留言");
        button.setOnClickListener(v -> openYoutubeLink(youtubeVideoId, v));
        binding.linearLayout.addView(buttonView);
    }

    private static String escapeJsString(final String value) {
        final String text = String.valueOf(value);
        final StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Fits a Vimeo iframe to the screen width and loads it on its own in a video WebView.
     * Fullscreen goes through fullscreenChromeClient, and all navigation inside the player is
     * blocked.
     */
    protected void addVimeoVideo(final Element element) {
        String width = element.attr("width");
        String height = element.attr("height");
        // A size that is not a plain number, such as 100%, gives the 16:9 default too.
        if (!width.matches("\\d+") || !height.matches("\\d+")) {
            width = "1600";
            height = "900";
        }

        // Only digit strings reach here, so the parse is safe unless the number overflows an int.
        int videoWidth = Integer.valueOf(width);
        int videoHeight = Integer.valueOf(height);

        int margins = 24 * 2; // margins on both sides, in dp
        // The width is in dp: 1080 px at density 3 gives 360 dp, minus 48 makes 312. With the 1600
        // by 900 default the height is 312*900/1600 = 175. The multiply comes first so integer
        // division keeps the precision.
        int windowWidth = (int)(displayMetrics.widthPixels / displayMetrics.density) - margins;
        element.attributes().put("width", "" + windowWidth);
        element.attributes().put("height", "" + windowWidth * videoHeight / videoWidth);
        element.attributes().put("webkitallowfullscreen", "");
        element.attributes().put("mozallowfullscreen", "");
        element.attributes().put("allowfullscreen", "");
        Logger.log(element.toString());
        final LayoutInflater inflater = getLayoutInflaterOrNull();
        if (inflater == null) {
            return;
        }
        final View view = inflater.inflate(R.layout.widget_post_web_video, binding.bodyLinearLayout, false);
        videoWebView = view.findViewById(R.id.webView);
        videoWebView.setWebChromeClient(fullscreenChromeClient);
        videoWebView.getSettings().setJavaScriptEnabled(true);
        // Returning true for every URL keeps clicks inside the player from loading another page in
        // this view.
        videoWebView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.log(url);
                return true;
            }
        });
        // Only the iframe's own HTML is loaded, so the WebView holds just the player.
        videoWebView.loadData(element.toString(), "text/html; charset=utf-8", "UTF-8");
        disableLongClick();
        binding.bodyLinearLayout.addView(view);
    }

    /**
     * Same sizing and loading as addVimeoVideo, but it also removes the title attribute and adds
     * player parameters to the iframe src.
     */
    protected void addYoutubeVideo(final Element element) {
        String width = element.attr("width");
        String height = element.attr("height");
        // A size that is not a plain number, such as 100%, gives the 16:9 default too.
        if (!width.matches("\\d+") || !height.matches("\\d+")) {
            width = "1600";
            height = "900";
        }

        int videoWidth = Integer.valueOf(width);
        int videoHeight = Integer.valueOf(height);

        int margins = 24 * 2; // margins on both sides, in dp
        int windowWidth = (int)(displayMetrics.widthPixels / displayMetrics.density) - margins;
        element.attributes().put("width", "" + windowWidth);
        element.attributes().put("height", "" + windowWidth * videoHeight / videoWidth);
        element.attributes().remove("title");
        Uri srcUri = Uri.parse(element.attr("src"));
        Uri.Builder uriBuilder = srcUri.buildUpon();
        // Each parameter is added only when its text is not already somewhere in the URL. A src
        // with rel=0 already set keeps one copy, and the other two are appended.
        if (!srcUri.toString().contains("rel=0")) {
            uriBuilder = uriBuilder.appendQueryParameter("rel", "0");
        }
        if (!srcUri.toString().contains("showinfo=0")) {
            uriBuilder = uriBuilder.appendQueryParameter("showinfo", "0");
        }
        if (!srcUri.toString().contains("playsinline=1")) {
            uriBuilder = uriBuilder.appendQueryParameter("playsinline", "1");
        }

        element.attributes().put("src", uriBuilder.build().toString());
        final LayoutInflater inflater = getLayoutInflaterOrNull();
        if (inflater == null) {
            return;
        }
        final View view = inflater.inflate(R.layout.widget_post_web_video, binding.bodyLinearLayout, false);
        videoWebView = view.findViewById(R.id.webView);
        videoWebView.setWebChromeClient(fullscreenChromeClient);
        videoWebView.getSettings().setJavaScriptEnabled(true);
        videoWebView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.log(url);
                return true;
            }
        });
        videoWebView.loadData(element.toString(), "text/html; charset=utf-8", "UTF-8");
        disableLongClick();
        binding.bodyLinearLayout.addView(view);
    }

    @SuppressLint("DefaultLocale")
    private void appendText(TextNode node) {
        PlainSpannableBuilder builder = getTextBuilder();
        // start marks where this text begins, so the link span covers only what this call appends.
        int start = builder.length();
        String value = node.text();
        // Only the item's first text gets its bullet or number.
        if (inListItem && !listItemMarked) {
            listItemMarked = true;
            if (inUnorderedList) {
                value = String.format(" \u2022  %s", value);
            } else if (inOrderedList) {
                // listIndex is increased before use, so the items of a three-item ol read "1. ",
                // "2. " and "3. ". An item inside both list kinds gets the bullet.
                value = String.format("%d. %s", ++listIndex, value);
            }
        }
        if (inBold && inItalic) {
            StyleSpan sp = new StyleSpan(Typeface.BOLD_ITALIC);
            builder.append(value, sp, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (inBold) {
            StyleSpan sp = new StyleSpan(Typeface.BOLD);
            builder.append(value, sp, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (inItalic) {
            StyleSpan sp = new StyleSpan(Typeface.ITALIC);
            builder.append(value, sp, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.append(value);
        }

        // Text outside a link, or inside a link whose href failed to parse, stays plain.
        if (!inLink || linkUri == null) {
            return;
        }
        final int end = builder.length();
        final Uri uri = linkUri;
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                final Activity activity = getActivity();
                if (activity != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                }
            }
        };
        // The span captures its own copy of the Uri, because linkUri is cleared once the a element
        // ends. Setting hasLinks makes flushText enable link movement for the TextView.
        builder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.hasLinks = true;
    }

    /**
     * Creates the builder on first use, so callers always get the current paragraph's builder.
     */
    protected PlainSpannableBuilder getTextBuilder() {
        if (pendingText == null) {
            pendingText = new PlainSpannableBuilder();
        }
        return pendingText;
    }

    /**
     * Empties the body and the image list together, so image indexes start again at 0 for the next
     * parse.
     */
    protected void clearContent() {
        binding.bodyLinearLayout.removeAllViews();
        imageUrls.clear();
    }

    /**
     * Sends the post as plain text through the share chooser. The subject uses the title when
     * there is one and fixed text when there is not. The body lists the bracketed title, author,
     * link and excerpt on separate lines, each left out when empty.
     */
    protected void sharePost() {
        if (post == null) {
            return;
        }
        String postTitle = post.getTitle();
        String postUrl = post.getUrl();
        String postSummary = post.getExcerpt();
        String authorName = post.getAuthor() == null ? null : post.getAuthor().getName();
        StringBuilder subject = new StringBuilder();
        subject.append(!TextUtils.isEmpty(postTitle) ? "示例財經 - 《" + postTitle + "》" :  "示例財經 文章分享");

        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(postTitle)) {
            text.append("《" + postTitle + "》\n");
        }
        if (!TextUtils.isEmpty(authorName)) {
            text.append(authorName + "\n");
        }
        if (!TextUtils.isEmpty(postUrl)) {
            text.append("全文: " + postUrl + "\n");
        }
        if (postSummary != null) {
            text.append(postSummary);
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject.toString());
        shareIntent.putExtra(Intent.EXTRA_TEXT, text.toString());

        final Activity activity = getActivity();
        if (activity != null) {
            activity.startActivity(Intent.createChooser(shareIntent, "分享文章"));
        }
    }

    /**
     * Parses whatever HTML the subclass gives for the current post, which may be null.
     */
    private void renderPostBody() {
        parseHtml(getContentHtml(post));
    }

    /**
     * Builds the body views from HTML. onContentParsed is called even when the HTML or body is
     * missing, so subclasses always get the hook.
     */
    private void parseHtml(String html) {
        if (html != null) {
            // Line breaks, tabs and form feeds are stripped before parsing, so text breaks come
            // only from br and block elements and not from source formatting.
            Document doc = Jsoup.parse(html.replaceAll("[\\r\\n\\t\\f]", ""));
            final Element element = doc.body();
            if (element != null) {
                final List<Node> childNodes = element.childNodes();
                parseNodes(childNodes);
                // Text after the last block is shown too.
                flushText();
            }
        }
        onContentParsed();
    }

    /**
     * Walks siblings in document order. Text goes to appendText and elements to parseElement,
     * while comments and other node types are skipped.
     */
    private void parseNodes(final List<Node> nodes) {
        if (nodes == null) {
            return;
        }
        for (Node item : nodes) {
            if (item instanceof TextNode) {
                appendText((TextNode)item);
            } else if (item instanceof org.jsoup.nodes.Element) {
                parseElement((org.jsoup.nodes.Element)item);
            }
        }
    }

    /**
     * Dispatches on tag name. p, div, li, img and iframe flush pending text so they start a new
     * view. Inline tags set a flag around their children and clear it afterwards. Unknown tags are
     * logged and their children parsed as if inline.
     */
    private void parseElement(final org.jsoup.nodes.Element element) {
        String tagName = element.tagName();
        if ("p".equalsIgnoreCase(tagName)) {
            flushText();
            parseNodes(element.childNodes());
            flushText();
        } else if ("br".equalsIgnoreCase(tagName)) {
            // A br adds a newline only after visible text, so a br at the start of a paragraph
            // does not produce a blank first line.
            if (getTextBuilder().toString().trim().length() > 0) {
                getTextBuilder().append("\n");
            }
        } else if ("div".equalsIgnoreCase(tagName)) {
            flushText();
            parseNodes(element.childNodes());
            flushText();
        } else if ("span".equalsIgnoreCase(tagName)) {
            parseNodes(element.childNodes());
        } else if ("a".equalsIgnoreCase(tagName)) {
            inLink = true;
            linkUri = null;
            String href = element.attr("href");
            // An href that makes Uri.parse throw leaves linkUri null. The link's text is still
            // shown, just not tappable.
            try {
                linkUri = Uri.parse(href);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            parseNodes(element.childNodes());
            linkUri = null;
            inLink = false;
        } else if ("img".equalsIgnoreCase(tagName)) {
            flushText();
            addImage(element);
        } else if ("wbr".equalsIgnoreCase(tagName)) {
            parseNodes(element.childNodes());
        } else if ("b".equalsIgnoreCase(tagName) || "strong".equalsIgnoreCase(tagName)) {
            inBold = true;
            parseNodes(element.childNodes());
            inBold = false;
        } else if ("i".equalsIgnoreCase(tagName)) {
            inItalic = true;
            parseNodes(element.childNodes());
            inItalic = false;
        } else if ("ul".equalsIgnoreCase(tagName)) {
            inUnorderedList = true;
            parseNodes(element.childNodes());
            inUnorderedList = false;
        } else if ("ol".equalsIgnoreCase(tagName)) {
            inOrderedList = true;
            listIndex = 0;
            parseNodes(element.childNodes());
            inOrderedList = false;
        } else if ("li".equalsIgnoreCase(tagName)) {
            inListItem = true;
            listItemMarked = false;
            parseNodes(element.childNodes());
            // Each list item becomes its own TextView with the list-item layout. The flush happens
            // before inListItem is cleared, which is what picks that layout.
            flushText();
            inListItem = false;
        } else if ("iframe".equalsIgnoreCase(tagName)) {
            flushText();
            String source = element.attr("src");
            // Vimeo is matched first. An iframe from any other source is dropped, though its
            // pending text was already flushed.
            if (source.contains("vimeo")) {
                addVimeoVideo(element);
            } else if (source.contains("youtube") || source.contains("youtu.be")) {
                addYoutubeVideo(element);
            }
        } else {
            Logger.warn(tagName);
            parseNodes(element.childNodes());
        }
    }

    /**
     * Adds one image view. When an attachment's id matches the class number, its sized URL is
     * shown and its full URL is kept for the viewer. Inside a link the tap opens the link;
     * otherwise it opens the viewer at this image.
     */
    protected void addImage(final org.jsoup.nodes.Element element) {
        String src = element.attr("src");
        // Takes the digits after "wp-image-" in the class, so "wp-image-512 size-full" gives id
        // 512. No match, or no digits, leaves id 0.
        Pattern p = Pattern.compile(".*(?:wp-image-)([\\d]*).*");
        Matcher m = p.matcher(element.attr("class"));

        int id = 0;

        if (m.find()) {
            String group = m.group(1);
            if (!TextUtils.isEmpty(group)) {
                id = Integer.valueOf(group);
            }
        }

        String fullImgUrl = src;
        if (post != null && post.getAttachments() != null) {
            for(Attachment attachment : post.getAttachments()) {
                // The loop does not stop at a match, so the last matching attachment wins. TIFF
                // attachments keep the src from the HTML.
                if (attachment.getId() == id) {
                    if (!attachment.isMimeType("image/tiff")) {
                        fullImgUrl = attachment.getFullImageURL();
                        src = attachment.getImageURL(displayMetrics.widthPixels);
                    }
                }
            }
        }

        final LayoutInflater inflater = getLayoutInflaterOrNull();
        if (inflater == null) {
            return;
        }
        final View view = inflater.inflate(R.layout.widget_post_image, binding.bodyLinearLayout, false);
        ImageView imageView = view.findViewById(R.id.item_image);

        ImageBinder.loadImage(imageView, src);

        if (inLink) {
            if (linkUri != null) {
                view.setOnClickListener(linkClickListener);
                view.setTag(R.id.tag_image_target, linkUri);
            }
            view.findViewById(R.id.click_to_enlarge_notice).setVisibility(View.GONE);
        } else {
            view.setOnClickListener(imageClickListener);
            // The index is the list size before the add below, so the third image gets 2, matching
            // its position in imageUrls.
            view.setTag(R.id.tag_image_target, imageUrls.size());
            view.findViewById(R.id.click_to_enlarge_notice).setVisibility(View.VISIBLE);
        }

        // Linked images are added as well, which keeps later images' indexes in line with the
        // list.
        imageUrls.add(fullImgUrl);

        binding.bodyLinearLayout.addView(view);
    }

    /**
     * Supplies the HTML to render for the given post, which may be null. A null result makes
     * parsing skip straight to onContentParsed.
     */
    protected abstract String getContentHtml(final Post post);

    /**
     * Called after every parse of the body on the UI thread, when the body views exist, including
     * when there was nothing to parse.
     */
    protected abstract void onContentParsed();

    /**
     * Entry point for showing the post. It must run after onViewCreated, because it uses binding
     * and the display metrics. The work is posted to the UI thread and skipped when the fragment
     * has no activity.
     */
    protected void loadContent() {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> refreshContent(activity));
        }
    }

    /**
     * Clears the old body and image list, binds the header, then parses the body.
     * Activity.runOnUiThread runs the action at once when called on the UI thread, so the parse
     * finishes before this method returns.
     */
    private void refreshContent(FragmentActivity activity) {
        clearContent();
        bindPostDetails();

        activity.runOnUiThread(this::renderPostBody);
    }

}
