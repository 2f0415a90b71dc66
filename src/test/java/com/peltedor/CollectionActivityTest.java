package com.peltedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.http.api.CollectAddApi;
import com.http.model.HttpData;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CollectionActivityTest extends AppTestBase {

    @Test
    public void collectedTitleIsListedAndDeleted() throws Exception {
        startApp();
        CollectionActivity first = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        boolean[] added = new boolean[1];
        EasyHttp.post(first).api(new CollectAddApi().setParams(201)).request(new HttpCallbackProxy<HttpData>(first) {
            @Override
            public void onHttpSuccess(HttpData data) {
                added[0] = data.isRequestSuccess();
            }
        });
        waitFor(() -> added[0]);

        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvCollect);
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(texts(list).contains("长街十二时辰"));
        TextView edit = activity.findViewById(R.id.right_title);
        edit.performClick();
        assertEquals("取消", edit.getText().toString());
        idle();
        list.getChildAt(0).performClick();
        assertEquals("删除", edit.getText().toString());
        edit.performClick();
        assertEquals(0, list.getAdapter().getItemCount());

        CollectionActivity after = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        waitFor(() -> after.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
    }
}
