/*
 * Checks how the configured hosts and meta-data flags come from the app's manifest, and that
 * OtherConfig gives defaults for values never set and keeps its values across Java serialization.
 */
package com.app;

import android.os.Bundle;

import com.app.constants.ConfigConstants;
import com.app.model.OtherConfig;
import com.app.util.Tools;
import com.yy.util.net.YouYuanHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void theServerHostComesFromTheManifestsApiHost() throws Exception {
        // the manifest's api_host is empty
        assertEquals(ConfigConstants.URL_OFFICAL, ConfigConstants.URL_HOST);
        // The application copies the chosen host into the HTTP client at start, so both must
        // agree.
        assertEquals(ConfigConstants.URL_HOST, YouYuanHttp.URL_HOST);
        assertEquals("ad.app.example", ConfigConstants.UNINSTALL_DEST_REQ_HOST);
        assertEquals("http://ad.app.example/uninstallStat.do", ConfigConstants.UNINSTALL_BROWSER_URL);
        assertEquals("http://ad.app.example/userStatistics.do?app=freeapp", ConfigConstants.umsUploadUrl);
        assertFalse(Tools.getMetaBoolean("logFlag"));

        YYApplication app = YYApplication.getInstance();
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        // Changing the meta-data through the shadow package info shows that getMetaBoolean reads
        // the manifest value on each call.
        metaData.putBoolean("logFlag", true);
        assertTrue(Tools.getMetaBoolean("logFlag"));

        // getHost is private, so reflection opens it; each call reads api_host afresh.
        Method getHost = ConfigConstants.class.getDeclaredMethod("getHost");
        getHost.setAccessible(true);
        String[][] mapping = {
                {"prep", ConfigConstants.URL_PREP}, {"test", ConfigConstants.URL_TEST},
                {"strive", ConfigConstants.URL_STRIVE}, {"bomb", ConfigConstants.URL_BOMB},
                {"dev", ConfigConstants.URL_ANDY}, {"Prep", ConfigConstants.URL_OFFICAL}, {"", ConfigConstants.URL_OFFICAL}};
        for (String[] pair : mapping) {
            metaData.putString("api_host", pair[0]);
            // The key is passed as the message, so a failure names the key that mapped wrongly.
            assertEquals(pair[0], pair[1], getHost.invoke(null));
        }
    }

    @Test
    public void otherConfigGivesItsDefaultsForUnsetValuesAndSurvivesSerialization() throws Exception {
        OtherConfig config = new OtherConfig();
        // A new OtherConfig answers each getter with its default.
        assertEquals(60000, config.getNewMsgIntervalTime());
        assertEquals(300000, config.getNotifyIntervalTime());
        assertEquals(2000, config.getRefreshHeadMenuTime());
        assertEquals(20, config.getMaxSayHelloCount());
        assertEquals(3, config.getShowSayHelloDialogTime());
        assertEquals("/pay/buy_member_desc.do", config.getBuyMemberUrl());
        assertEquals("/view/category_list.do", config.getHelpAnswerUrl());
        assertEquals(5, config.getCheckInRewardNum());
        assertEquals(-1, config.getVoiceStatus());

        // Values set, even -5 and 0, come back as set after the round trip, so these setters don't
        // clamp them.
        config.setNewMsgIntervalTime(-5);
        config.setCheckInRewardNum(0);
        config.setNoFeeMsgUrl("");
        config.setIdentityIdUrl("/id.do");
        config.setOpenLoop(false);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(config);
        // Writing and reading the object through Java serialization checks that every set value
        // survives.
        OtherConfig copy = (OtherConfig) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(-5, copy.getNewMsgIntervalTime());
        assertEquals(0, copy.getCheckInRewardNum());
        // A URL set blank still reads back as its default.
        assertEquals("/pay/choose_purchase_service.do", copy.getNoFeeMsgUrl());
        assertEquals("/id.do", copy.getIdentityIdUrl());
        assertFalse(copy.isOpenLoop());
    }
}
