package com.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.ui.ModifyMyInfoActivity;
import com.app.ui.NewMessageContentActivity;
import com.app.ui.WebViewActivity;
import com.app.util.cache.YYPreferences;
import com.yy.util.LogUtils;
import com.yy.widget.InsertPictureDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinkTest extends ChatTestSupport {

    private NewMessageContentActivity activity;
    private URLSpan[] links;

    @Before
    public void openAMessageWithLinks() throws Exception {
        YYPreferences.getInstance().setSessionId("s1");
        server.addMessage("20001", 1, "<a href=\"upload_photo\">照片</a><a href=\"my_profile\">资料</a>"
                + "<a href=\"help/faq.do\">帮助</a><a href=\"https://www.example.com/a\">外链</a>", null, 0, null,
                date(System.currentTimeMillis()));
        activity = open(other);
        TextView content = (TextView) row(activity, 0).findViewById(R.id.message_chat_content);
        Spanned text = (Spanned) content.getText();
        links = text.getSpans(0, text.length(), URLSpan.class);
    }

    @After
    public void quiet() {
        LogUtils.DEBUG = false;
    }

    /** Taps the photo link, then a choice of the insert-picture dialog. */
    private void choose(int choice) {
        links[0].onClick(null);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void gallery(String action) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.gallery";
        info.activityInfo.name = "com.gallery.Pick";
        Intent intent = new Intent(action);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                Intent.ACTION_GET_CONTENT.equals(action) ? intent.setType("image/*") : intent, info);
    }

    private void waitForToast(final String prefix) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String toast = ShadowToast.getTextOfLatestToast();
                return toast != null && toast.startsWith(prefix);
            }
        });
    }

    @Test
    public void thePhotoLinkUploadsAChosenLocalPicture() throws Exception {
        LogUtils.DEBUG = true;
        gallery(Intent.ACTION_GET_CONTENT);
        choose(R.id.local_picture);
        assertTrue(ShadowDialog.getLatestDialog() instanceof InsertPictureDialog);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        Uri picture = Uri.parse("content://media/external/images/1");
        byte[] bytes = "a picture's bytes".getBytes("UTF-8");
        shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(bytes));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        waitForToast("上传头像成功");
        Dialog loading = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
        assertEquals("正在上传头像...", ((TextView) loading.findViewById(R.id.loading_message)).getText().toString());
        assertFalse(loading.isShowing());
        String url = ShadowToast.getTextOfLatestToast().substring("上传头像成功:".length());
        assertTrue(url, url.startsWith(server.getUrl()));
        InputStream served = new URL(url).openStream();
        assertEquals("a picture's bytes", new String(served.readAllBytes(), "UTF-8"));
        served.close();
        assertNull(activity.getLoadingDialog());
    }

    @Test
    public void withoutAnAppOrAPictureNothingIsUploaded() throws Exception {
        choose(R.id.take_picture);
        assertEquals(activity.getString(R.string.str_dont_have_camera_app), ShadowToast.getTextOfLatestToast());
        choose(R.id.local_picture);
        assertEquals(activity.getString(R.string.str_cant_insert_album), ShadowToast.getTextOfLatestToast());

        gallery(MediaStore.ACTION_IMAGE_CAPTURE);
        choose(R.id.take_picture);
        Intent take = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(take, Activity.RESULT_CANCELED, new Intent());
        assertNull(activity.getLoadingDialog());

        gallery(Intent.ACTION_GET_CONTENT);
        choose(R.id.local_picture);
        Uri empty = Uri.parse("content://media/external/images/2");
        shadowOf(activity.getContentResolver()).registerInputStream(empty, new ByteArrayInputStream(new byte[0]));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(empty));
        waitForToast("图片为空");
    }

    @Test
    public void otherLinksOpenMyProfileOrAPage() throws Exception {
        links[1].onClick(null);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModifyMyInfoActivity.class.getName(), profile.getComponent().getClassName());
        ModifyMyInfoActivity mine = Robolectric.buildActivity(ModifyMyInfoActivity.class, profile).setup().get();
        assertEquals("我", ((TextView) ((ViewGroup) mine.findViewById(android.R.id.content)).getChildAt(0)).getText());

        links[2].onClick(null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.getUrl() + "(s1)help/faq.do", page.getStringExtra("url"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.getUrl() + "(s1)help/faq.do", shadowOf(webView).getLastLoadedUrl());

        links[3].onClick(null);
        assertEquals("https://www.example.com/a", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }
}
