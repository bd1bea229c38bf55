/*
 * Binds service records into the item_service layout of a RecyclerView, showing the action taken
 * and its date for each row and passing clicks on the detail button to the caller's listener. The
 * constructor keeps the caller's list by reference, so rows its owner adds or removes appear after
 * a notify call.
 */
package id.co.dalnetro.swif_asset.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import id.co.dalnetro.swif_asset.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class DetailServiceAdapter extends RecyclerView.Adapter<DetailServiceAdapter.ViewHolder> {
    public ArrayList<HashMap<String, Object>> data = new ArrayList<>();
    /**
     * Holds the map of the last row bound or clicked; every bind and every click overwrites it.
     */
    public HashMap<String, Object> item;
    private OnItemClickListener listener;
    private Context context;

    public interface OnItemClickListener {
        void onItemClick(HashMap<String, Object> item, int pos);
    }

    public DetailServiceAdapter(Context context, ArrayList<HashMap<String, Object>> data, OnItemClickListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public DetailServiceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DetailServiceAdapter.ViewHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.item_service, parent, false));
    }

    @Override
    public void onBindViewHolder(DetailServiceAdapter.ViewHolder holder, int position) {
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
        protected TextView lblKet;
        protected TextView lblDate;
        protected LinearLayout btnDetail;

        public ViewHolder(View itemView) {
            super(itemView);
            lblKet = itemView.findViewById(R.id.lblKet);
            lblDate = itemView.findViewById(R.id.lblDate);
            btnDetail = itemView.findViewById(R.id.btnDetail);
        }

        public void onBind(final int position, final OnItemClickListener listener) throws ParseException {
            item = data.get(position);

            // Both values are shown as plain text with no date formatting. A row lacking
            // periksa_tindakan or periksa_tindakan_date makes requireNonNull throw
            // NullPointerException, which the ParseException handler in onBindViewHolder does not
            // catch.
            lblKet.setText(Objects.requireNonNull(item.get("periksa_tindakan")).toString());
            lblDate.setText(Objects.requireNonNull(item.get("periksa_tindakan_date")).toString());

            btnDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the row at click time from the bound position, so the listener gets
                    // the map that is at that index now.
                    item = data.get(position);
                    listener.onItemClick(item, position);
                }
            });
        }
    }
}
