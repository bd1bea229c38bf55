/*
 * Shows the stored details of one inventory item from the JSON object the host activity sets
 * before the fragment is displayed. onCreateView looks up every label and fills it from the
 * matching inv_ or barang_ key. It also loads the item's picture when a URL is present and offers
 * a QR button only for items whose inv_qr is "0".
 */
package id.co.dalnetro.swif_asset.check;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import id.co.dalnetro.swif_asset.R;
import id.co.dalnetro.swif_asset.ScanQR;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailInfo extends Fragment {
    TextView lblKode;
    TextView lblReg;
    TextView lblNama;
    TextView lblMerk;
    TextView lblType;
    TextView lblSize;
    TextView lblBahan;
    TextView lblTahun;
    TextView lblPabrik;
    TextView lblRangka;
    TextView lblMesin;
    TextView lblPolisi;
    TextView lblBPKB;
    TextView lblAsal;
    Button btnQR;
    /**
     * Given by setData and read only in onCreateView, so it must be set before the view is built.
     */
    JSONObject data;
    ImageView img;

    public void setData(JSONObject data){
        this.data = data;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_info, container,false);

        btnQR = view.findViewById(R.id.btnQR);
        img = view.findViewById(R.id.img);

        lblKode = view.findViewById(R.id.lblKode);
        lblReg = view.findViewById(R.id.lblReg);
        lblNama = view.findViewById(R.id.lblNama);
        lblMerk = view.findViewById(R.id.lblMerk);
        lblType = view.findViewById(R.id.lblType);
        lblSize = view.findViewById(R.id.lblSize);
        lblBahan = view.findViewById(R.id.lblBahan);
        lblTahun = view.findViewById(R.id.lblTahun);
        lblPabrik = view.findViewById(R.id.lblPabrik);
        lblRangka = view.findViewById(R.id.lblRangka);
        lblMesin = view.findViewById(R.id.lblMesin);
        lblPolisi = view.findViewById(R.id.lblPolisi);
        lblBPKB = view.findViewById(R.id.lblBPKB);
        lblAsal = view.findViewById(R.id.lblAsal);

        try {
            // getString throws JSONException for a missing key, which jumps to the toast. That
            // label and every later one, along with the image and button setup, then keep their
            // layout values.
            lblKode.setText(data.getString("inv_barang"));
            lblReg.setText(data.getString("inv_reg"));
            lblNama.setText(data.getString("barang_nama"));
            lblMerk.setText(data.getString("inv_merk"));
            lblType.setText(data.getString("inv_type"));
            lblSize.setText(data.getString("inv_size"));
            lblBahan.setText(data.getString("inv_bahan"));
            lblTahun.setText(data.getString("inv_tahun"));
            lblPabrik.setText(data.getString("inv_pabrik"));
            lblRangka.setText(data.getString("inv_rangka"));
            lblMesin.setText(data.getString("inv_mesin"));
            lblPolisi.setText(data.getString("inv_polisi"));
            lblBPKB.setText(data.getString("inv_bpkb"));
            lblAsal.setText(data.getString("inv_asal"));


            // An empty inv_img skips loading. Otherwise Picasso fetches the image into img
            // asynchronously, while the view is made visible straight away.
            if(!data.getString("inv_img").equalsIgnoreCase("")){
                Picasso.get().load(data.getString("inv_img")).into(img);
                img.setVisibility(View.VISIBLE);
            }

            // Only inv_qr equal to "0" shows the button; any other value, such as "1", hides it.
            if(data.getString("inv_qr").equalsIgnoreCase("0")){
                btnQR.setVisibility(View.VISIBLE);
                btnQR.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(getContext(), ScanQR.class);
                        i.putExtra("STATE","ADD");
                        i.putExtra("data",data.toString());
                        // Started through the host activity with request code 1, so the result
                        // reaches Detail.onActivityResult rather than this fragment. The whole
                        // item JSON travels as the "data" extra, with STATE set to ADD.
                        getActivity().startActivityForResult(i, 1);
                    }
                });
            }else{
                btnQR.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            Toast.makeText(getContext(), "SALAH FORMAT", Toast.LENGTH_LONG).show();
        }

        return view;
    }
}
