package com.peltedor;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.BaseActivity;

/**
 * Hosts the fragment whose class name BaseActivity.startContainerActivity passes as "fragment",
 * with the optional "bundle" as its arguments.
 */
public class ContainerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra("fragment"), getIntent().getBundleExtra("bundle"));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
