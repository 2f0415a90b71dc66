/*
 * Shows one image full screen, loading the URL from the "imgUrl" extra through ImgLoader, and
 * closes when the back view is tapped.
 */
package com.peltedor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.R;
import com.other.ImgLoader;

public class XgloPhotoActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xglo_at_photo_view);
        ImageView mPhotoView=findViewById(R.id.xglo_photo_view);

        ImgLoader.INSTANCE.loadImg(mPhotoView,getIntent().getStringExtra("imgUrl"));

        findViewById(R.id.xgloivBack).setOnClickListener(v->finish());
    }

    /**
     * Puts the URL under the same "imgUrl" key that onCreate reads.
     */
    public static void invoke(Context context,String imgUrl){
        Intent intent=new Intent(context,XgloPhotoActivity.class);
        intent.putExtra("imgUrl",imgUrl);
        context.startActivity(intent);
    }
}
