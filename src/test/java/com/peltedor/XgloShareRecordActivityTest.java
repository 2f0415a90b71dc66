package com.peltedor;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.R;
import com.google.gson.Gson;
import com.http.apibean.XgloUserInfo;
import com.other.XgloSpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class XgloShareRecordActivityTest extends AppTestBase {

    @Test
    public void showsHowManyFriendsJoined() {
        XgloSpUtils.putObject(RuntimeEnvironment.getApplication(), new Gson().fromJson("{\"invite_num\":2}", XgloUserInfo.class));
        XgloShareRecordActivity activity = Robolectric.buildActivity(XgloShareRecordActivity.class).setup().get();
        assertEquals("已邀请好友：2人|", texts(activity.findViewById(R.id.tvInviteCount)));
        assertEquals(View.GONE, activity.findViewById(R.id.tvEmpty).getVisibility());
    }
}
