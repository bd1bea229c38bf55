/*
 * Lists the inspection history of one inventory item, whose inv_id must be given through setID
 * before the fragment is shown. onCreateView wires a RecyclerView to an adapter that shares this
 * fragment's data list. getData then clears the list and asks Connector.getPemeriksaan for the
 * records, and the callback turns each JSON object into a map of string values. setData refreshes
 * the adapter and chooses between the list and the empty view, while pull to refresh and the
 * scanner button are the other entry points.
 */
package id.co.dalnetro.swif_asset.check;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import id.co.dalnetro.swif_asset.R;
import id.co.dalnetro.swif_asset.ScanQR;
import id.co.dalnetro.swif_asset.adapter.DetailPemeriksaanAdapter;
import id.co.dalnetro.swif_asset.lib.Connector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailPemeriksaan extends Fragment {
    RelativeLayout layoutContent;
    LinearLayout empty;
    ProgressBar loading;
    RecyclerView lvData;
    DetailPemeriksaanAdapter adapter;
    Connector conn;
    /**
     * The same list object is handed to the adapter, so it must be cleared and filled in place,
     * never replaced, for the adapter to see the rows.
     */
    public ArrayList<HashMap<String, Object>> data = new ArrayList<>();
    SwipeRefreshLayout layout;
    FloatingActionButton btnAdd;

    /**
     * Passed unchanged to getPemeriksaan; it stays null if setID was not called.
     */
    String ID;
    public void setID(String ID){
        this.ID = ID;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_pemeriksaan, container,false);
        conn = new Connector(getContext());

        empty = view.findViewById(R.id.empty);
        layout = view.findViewById(R.id.layout);
        layoutContent = view.findViewById(R.id.layoutContent);
        loading = view.findViewById(R.id.loading);
        lvData = view.findViewById(R.id.lvData);

        btnAdd = view.findViewById(R.id.btnAdd);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), ScanQR.class);
                i.putExtra("STATE", "PEMERIKSAAN");
                // Started through the host activity with request code 1 and no item data, so
                // Detail receives the result and closes itself when the scanner returns code 1.
                getActivity().startActivityForResult(i, 1);
            }
        });

        layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // setData runs first to hide the loading bar and redraw the current rows. Two
                // seconds later, on the thread that made the Handler, getData clears and reloads
                // the rows and the spinner is stopped, whether or not the response has arrived.
                setData();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                        layout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        adapter = new DetailPemeriksaanAdapter(getContext(), data, new DetailPemeriksaanAdapter.OnItemClickListener() {
            // Clicks on a row's detail button are accepted but do nothing.
            @Override
            public void onItemClick(HashMap<String, Object> item, int pos) {
            }
        });
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        lvData.setHasFixedSize(true);
        lvData.setLayoutManager(layoutManager);
        lvData.setAdapter(adapter);

        getData();

        return view;
    }

    private void setData() {
        adapter.notifyDataSetChanged();
        loading.setVisibility(View.GONE);
        layoutContent.setVisibility(View.VISIBLE);

        // For example, a response with three valid records shows the list and hides the empty
        // view, while zero records or a failed request show the empty view.
        if(data.size()>0) {
            lvData.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }else{
            lvData.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }
    }

    private void getData() {
        // Cleared before the request so rows from an earlier load do not mix with the new
        // response. The list is told at once, so it shows no rows that are gone.
        data.clear();
        adapter.notifyDataSetChanged();
        conn.getPemeriksaan(ID,new Connector.OnCompletedListener() {
            @Override
            public void OnCompleted(Object json) {
                try {
                    JSONArray array = new JSONArray(json.toString());
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject object = array.getJSONObject(i);
                            Iterator<String> keysItr = object.keys();
                            HashMap<String, Object> m = new HashMap<>();
                            while (keysItr.hasNext()) {
                                String key = keysItr.next();
                                // Every value is stored in its toString form, so numbers and
                                // nested arrays arrive as text. An element that is not an object
                                // is logged and skipped, so [{...}, 5, {...}] yields two rows.
                                m.put(key, object.get(key).toString());
                            }
                            data.add(m);
                        } catch (JSONException e) {
                            Log.e("Connector JSON", e.getMessage());
                        }
                    }

                    setData();
                } catch (JSONException e) {
                    // Only a response that is not a JSON array reaches here. The list was cleared
                    // before the request, so the empty view is shown.
                    setData();
                }
            }

            @Override
            public void OnFailed() {
                // A failed request also shows the empty view, because the list was cleared before
                // the call.
                setData();
            }
        });
    }
}
