/*
 * Binds inspection records, one map per row, into the item_pemeriksaan layout of a RecyclerView.
 * The constructor keeps the caller's list by reference, so its owner fills or clears that list and
 * then calls notifyDataSetChanged, and getItemCount reads its size. For each row the holder shows
 * a formatted date, the note and a coloured status label. It also wires the detail button to the
 * caller's listener with that row's map and position.
 */
package id.co.dalnetro.swif_asset.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import id.co.dalnetro.swif_asset.AppConfig;
import id.co.dalnetro.swif_asset.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

public class DetailPemeriksaanAdapter extends RecyclerView.Adapter<DetailPemeriksaanAdapter.ViewHolder> {
    public ArrayList<HashMap<String, Object>> data = new ArrayList<>();
    /**
     * Set to the row being bound or clicked. Every bind and every click overwrites it, so it holds
     * the last row touched rather than a fixed row.
     */
    public HashMap<String, Object> item;
    private OnItemClickListener listener;
    private Context context;

    public interface OnItemClickListener {
        void onItemClick(HashMap<String, Object> item, int pos);
    }

    public DetailPemeriksaanAdapter(Context context, ArrayList<HashMap<String, Object>> data, OnItemClickListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public DetailPemeriksaanAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DetailPemeriksaanAdapter.ViewHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.item_pemeriksaan, parent, false));
    }

    /**
     * onBind shows a date it can't parse as it came, so every field of a recycled row is set again.
     */
    @Override
    public void onBindViewHolder(DetailPemeriksaanAdapter.ViewHolder holder, int position) {
        try {
            holder.onBind(position, listener);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView lblStatus;
        protected TextView lblDate;
        protected TextView lblKet;
        protected LinearLayout btnDetail;

        public ViewHolder(View itemView) {
            super(itemView);
            lblStatus = itemView.findViewById(R.id.lblStatus);
            lblDate = itemView.findViewById(R.id.lblDate);
            lblKet = itemView.findViewById(R.id.lblKet);
            btnDetail = itemView.findViewById(R.id.btnDetail);

        }

        public void onBind(final int position, final OnItemClickListener listener) throws ParseException {
            item = data.get(position);

            try {
                // When AppConfig.formatDatetime throws ParseException, the raw periksa_created
                // value is shown unchanged. A missing key makes get return null, and toString then
                // throws NullPointerException, which neither ParseException handler catches.
                lblDate.setText(AppConfig.formatDatetime(item.get("periksa_created").toString()));
            } catch (ParseException e) {
                lblDate.setText(item.get("periksa_created").toString());
            }
            lblKet.setText(item.get("periksa_ket").toString());
            // The status is compared as text: "1" shows Baik, "2" shows Butuh Perbaikan, and any
            // other value, such as "3" or "", falls to Tidak Layak with its own colour.
            if(item.get("periksa_status").toString().equalsIgnoreCase("1")) {
                lblStatus.setText("Baik");
                lblStatus.setBackgroundColor(context.getResources().getColor(R.color.statusBaik));
            }else if(item.get("periksa_status").toString().equalsIgnoreCase("2")){
                lblStatus.setText("Butuh Perbaikan");
                lblStatus.setBackgroundColor(context.getResources().getColor(R.color.statusRusak));
            }else {
                lblStatus.setText("Tidak Layak");
                lblStatus.setBackgroundColor(context.getResources().getColor(R.color.statusTidakLayak));
            }

            btnDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row is read again at click time from the bound position, so the listener
                    // gets whatever map sits at that index when the button is pressed.
                    item = data.get(position);
                    listener.onItemClick(item, position);
                }
            });
        }
    }
}
