/*
 * Shows the outcome of a failed identification, with a toolbar whose up arrow acts as back. The
 * inflated layout stays as it is unless the intent carries RESULT_TYPE "INCORRECT", which swaps in
 * the incorrect-key section and title. Try again opens IdentificationTakePhotoActivity and closes
 * this screen; exit only closes it.
 */
package it.pritavik.silcamykeys.features.identification;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.ui.BaseAuthActivity;

public class IdentificationNotSuccess extends BaseAuthActivity
{
    @BindView(R.id.text_title)
    TextView mTitle;

    @BindView(R.id.ly_incorrect)
    LinearLayout mLyIncorrect;

    @BindView(R.id.ly_unknown)
    LinearLayout mLyUnknown;
    protected ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identification_not_success);

        ButterKnife.bind(this);

        setupToolbar();

        Bundle extras = getIntent().getExtras();
        // A missing extras bundle, a missing key or any other value keeps the layout as inflated.
        if (extras != null && extras.containsKey("RESULT_TYPE") && extras.getString("RESULT_TYPE")
                .equals("INCORRECT"))
        {
            mTitle.setText(R.string.title_popup_instruction_identify_key);
            mLyUnknown.setVisibility(View.GONE);
            mLyIncorrect.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home: {
                // The up arrow behaves like the back button.
                super.onBackPressed();
                return true;
            }

            default:
                break;
        }
        // Other items are reported as unhandled without calling super.
        return false;
    }

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.title_identifying_activity);
        }
    }     

    @OnClick(R.id.txt_try_again)
    public void tryAgain()
    {
        startActivity(new Intent(this, IdentificationTakePhotoActivity.class));
        // Finishing keeps this screen out of the back stack behind the new photo screen.
        finish();
    }

    @OnClick(R.id.txt_exit)
    public void exit()
    {
        finish();
    }
}
