/*
 * Hosts three tabs for one inventory item: general info, inspections and services. onCreate parses
 * the item JSON passed in the "data" extra, hands the whole object to the info fragment and its
 * inv_id to the other two, and builds the title from the name, brand and type. It then opens the
 * info tab, and each tab button swaps its fragment into the container and recolours the labels.
 * Scan screens launched from the fragments report back here with request code 1, and a result code
 * of 1 closes the screen.
 */
package id.co.dalnetro.swif_asset.check;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import id.co.dalnetro.swif_asset.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Detail extends AppCompatActivity {
    TextView lblTitle;
    TextView lblSubTitle;
    Button tab_info;
    Button tab_pemeriksaan;
    Button tab_service;

    /**
     * One instance of each fragment is made per activity and reused by every tab switch, so the
     * data and ID set in onCreate stay with them.
     */
    DetailInfo detailInfo;
    DetailPemeriksaan detailPemeriksaan;
    DetailService detailService;

    JSONObject data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        detailInfo = new DetailInfo();
        detailPemeriksaan = new DetailPemeriksaan();
        detailService = new DetailService();

        lblTitle = findViewById(R.id.lblTitle);
        lblSubTitle = findViewById(R.id.lblSubTitle);
        tab_info = findViewById(R.id.tab_info);
        tab_pemeriksaan = findViewById(R.id.tab_pemeriksaan);
        tab_service = findViewById(R.id.tab_service);

        try {
            data = new JSONObject(getIntent().getStringExtra("data"));
            // These setters must run before any fragment is opened, because the fragments read the
            // values when they build their views. A missing key skips every call after it, so a
            // missing inv_id, for example, leaves both list fragments with a null ID while the
            // info fragment still has its data.
            detailInfo.setData(data);
            detailPemeriksaan.setID(data.getString("inv_id"));
            detailService.setID(data.getString("inv_id"));
            lblTitle.setText(data.getString("barang_nama"));
            lblSubTitle.setText(data.getString("inv_merk")+" "+data.getString("inv_type"));
        } catch (JSONException e) {
            Toast.makeText(this, "SALAH FORMAT", Toast.LENGTH_LONG).show();
        }

        openFragment(detailInfo);

        tab_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen tab's label turns #00BCD4 and the other two turn white; each of the
                // three listeners repeats this for its own tab.
                tab_info.setTextColor(Color.parseColor("#00BCD4"));
                tab_pemeriksaan.setTextColor(getResources().getColor(android.R.color.white));
                tab_service.setTextColor(getResources().getColor(android.R.color.white));
                openFragment(detailInfo);
            }
        });

        tab_pemeriksaan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tab_info.setTextColor(getResources().getColor(android.R.color.white));
                tab_pemeriksaan.setTextColor(Color.parseColor("#00BCD4"));
                tab_service.setTextColor(getResources().getColor(android.R.color.white));
                openFragment(detailPemeriksaan);
            }
        });

        tab_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tab_info.setTextColor(getResources().getColor(android.R.color.white));
                tab_pemeriksaan.setTextColor(getResources().getColor(android.R.color.white));
                tab_service.setTextColor(Color.parseColor("#00BCD4"));
                openFragment(detailService);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() follows the default handling, so Back closes the whole screen even when the
        // default only popped a tab from the back stack.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches the startActivityForResult calls the fragments make through this
        // activity. Result code 1 is RESULT_FIRST_USER, and any other result keeps the screen
        // open.
        if(requestCode==1 && resultCode==1){
            finish();
        }
    }

    /**
     * Replaces whatever is in R.id.container and records the change on the back stack, so every
     * tab switch adds one entry. A null fragment leaves the transaction uncommitted.
     */
    public void openFragment(Fragment fragment)  {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragment != null) {
            transaction.replace(R.id.container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                break;

            // Up first hides the keyboard if a view has focus, then reports RESULT_CANCELED and
            // closes.
            case android.R.id.home:
                View view = this.getCurrentFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                setResult(RESULT_CANCELED);
                finish();
                break;

        }

        // Up also reaches this call after finish(), and every other item is passed on unchanged.
        return super.onOptionsItemSelected(item);
    }
}
