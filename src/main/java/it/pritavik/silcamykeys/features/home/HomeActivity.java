/*
 * Sets the activity_home layout and leaves the view binding to the base class. Every button click
 * opens HomeActivityRemake with a plain intent carrying no extras, and since nothing calls finish,
 * this screen stays on the back stack beneath it.
 */
package it.pritavik.silcamykeys.features.home;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.OnClick;

import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.ui.BaseAuthActivity;

/**
 * Older home screen, left only as its binding (HomeActivity_ViewBinding): the fields and click
 * handlers that binding fills. Each handler starts HomeActivityRemake, whose tile for the same
 * action applies the free-key limit, the "mykeys_pro" purchase and the trained-model check.
 * Nothing starts this screen.
 */
public class HomeActivity extends BaseAuthActivity {

    @BindView(R.id.button_search_key)
    AppCompatButton mButtonSearchKey;
    @BindView(R.id.ly_training_in_progress)
    LinearLayout mLyTrainingInProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseAuthActivity binds the views (HomeActivity_ViewBinding) once the layout is set.
        setContentView(R.layout.activity_home);
    }

    @OnClick(R.id.button_search_key)
    void identifyKey() {
        startActivity(new Intent(this, HomeActivityRemake.class));
    }

    @OnClick(R.id.button_my_keys)
    void openListKeysPage() {
        // This opens the Remake home, not a keys list, so the user picks the action again there.
        startActivity(new Intent(this, HomeActivityRemake.class));
    }

    @OnClick(R.id.button_add_key)
    void addKey() {
        startActivity(new Intent(this, HomeActivityRemake.class));
    }
}
