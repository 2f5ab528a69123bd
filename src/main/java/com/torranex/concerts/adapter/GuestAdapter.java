/*
 * Shows guests in a RecyclerView, each row with a name, phone, email, formatted date and a
 * check-in toggle. Tapping the toggle sends a GET to either the check-in or the undo URL with the
 * guest's QR code appended. The shared progress dialog stays up until the reply or the error
 * arrives, and a reply whose success field contains "true" flips the label. Tapping a row opens
 * DetailActivity for that QR code, and the delete icon passes the customer id to the caller's
 * DeleteGuestListener. filterList swaps in a new list and sorts it.
 */
package com.torranex.concerts.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.torranex.concerts.R;
import com.torranex.concerts.model.GuestData;
import com.torranex.concerts.ui.activities.DetailActivity;
import com.torranex.concerts.ui.activities.GuestActivity;
import com.torranex.concerts.utils.APIManager;
import com.torranex.concerts.utils.SharedData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestAdapter extends RecyclerView.Adapter<GuestAdapter.DataHolder> {
    Context context;
    /**
     * Held by reference: positions index straight into it, and filterList replaces it.
     */
    ArrayList<GuestData> arrayList;
    DeleteGuestListener deleteGuestListener;
    /**
     * The guest's QR code is appended after the trailing slash, so code "A1" gives SERVER_ADDR +
     * "/admin/ajax_checkin/A1".
     */
    private String CheckInUrl = APIManager.SERVER_ADDR + "/admin/ajax_checkin/";
    private String UndoCheckInUrl = APIManager.SERVER_ADDR + "/admin/ajax_undo_checkin/";
    private KProgressHUD hud;
    public GuestAdapter(Context context, ArrayList<GuestData> arrayList,
                        DeleteGuestListener deleteGuestListener) {
        this.context = context;
        this.arrayList = arrayList;
        this.deleteGuestListener = deleteGuestListener;
        // Each action gets its own queue, and both are built from the application context rather
        // than the Context that was passed in.
        requestCheckIn = Volley.newRequestQueue(context.getApplicationContext());
        requestUndoCheckin = Volley.newRequestQueue(context.getApplicationContext());
    }

    RequestQueue requestCheckIn,requestUndoCheckin;

    @NonNull
    @Override
    public DataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the RecyclerView's layout params are not applied to
        // the row's root from item_guest.
        View v = LayoutInflater.from(context).inflate(R.layout.item_guest, null);
        // The progress dialog is rebuilt for each new holder. Click handlers read this field at
        // click time, so every row uses the most recently created one.
        // Built on GuestActivity.context, not on this adapter's context.
        hud = KProgressHUD.create(GuestActivity.context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        return new DataHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final DataHolder holder, final int position) {
        // The click handlers below use this captured GuestData, not a fresh lookup by position.
        final GuestData guestData = arrayList.get(position);
        holder.txtTitle.setText(guestData.getTitle());
        holder.txtPhone.setText(guestData.getPhone());
        holder.txtEmail.setText(guestData.getEmail());
        holder.txtDetail.setText(SharedData.formatDate(guestData.getDetail()));


        // The label, not a stored flag, is the state the click handler reads later. It starts as
        // "Undo Check-In" only when getCheckin is exactly "true".
        if (guestData.getCheckin().equals("true"))
        {
            holder.txtCheckedIn.setText("Undo Check-In");
        }
        else
        {
            holder.txtCheckedIn.setText("Check-In");
        }

        holder.txtCheckedIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before either request is sent. The success and error paths both dismiss
                // it.
                hud.show();

                // The branch is chosen by the current label text, so after a successful toggle the
                // next tap sends the opposite request.
                if (holder.txtCheckedIn.getText().toString().equals("Check-In")) {
                    JsonObjectRequest jsObjRequest =
                            new JsonObjectRequest(Request.Method.GET, CheckInUrl+guestData.getQrCode(),
                                    null,
                                    new Response.Listener<JSONObject>() {

                                        @Override
                                        public void onResponse(JSONObject response) {
                                            try {
                                                // contains, not equals: "true" passes and "false"
                                                // does not. On a non-matching value the label stays
                                                // and only the dialog closes.
                                                if (response.getString("success").contains("true"))
                                                {
                                                    holder.txtCheckedIn.setText("Undo Check-In");
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // Runs after the try/catch, so the dialog closes even
                                            // when the reply has no success field.
                                            hud.dismiss();
                                        }
                                    }, error -> {
                                        // Network failures and timeouts land here, so the raw
                                        // error text is shown and the label is left unchanged.
                                        Toast.makeText(context, error.toString(), Toast.LENGTH_SHORT)
                                                .show();
                                        hud.dismiss();
                                    });

                    // The first attempt waits 15000 ms and the single retry waits 15000 + 15000×1
                    // = 30000 ms, so a silent server can hold the dialog about 45 s before the
                    // error listener runs.
                    jsObjRequest.setRetryPolicy(
                            new DefaultRetryPolicy(
                                    15000,
                                    1,
                                    1));
                    requestCheckIn.add(jsObjRequest);
                }
                else
                {
                    // Mirrors the check-in branch against the undo URL. Success sets the label
                    // back to "Check-In".
                    JsonObjectRequest jsObjRequest =
                            new JsonObjectRequest(Request.Method.GET, UndoCheckInUrl+guestData.getQrCode(),
                                    null,
                                    new Response.Listener<JSONObject>() {

                                        @Override
                                        public void onResponse(JSONObject response) {
                                            try {
                                                if (response.getString("success").contains("true"))
                                                {
                                                    holder.txtCheckedIn.setText("Check-In");
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            hud.dismiss();
                                        }
                                    }, error -> {
                                        Toast.makeText(context, error.toString(), Toast.LENGTH_SHORT)
                                                .show();
                                        hud.dismiss();
                                    });

                    jsObjRequest.setRetryPolicy(
                            new DefaultRetryPolicy(
                                    15000,
                                    1,
                                    1));
                    requestUndoCheckin.add(jsObjRequest);
                }
            }
        });


        holder.itemView.setOnClickListener(v -> {
            // NEW_TASK lets startActivity work when the adapter's Context is not an Activity. The
            // QR code travels as the "qrcode" extra.
            Intent intent = new Intent(context.getApplicationContext(), DetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("qrcode", guestData.getQrCode());
            context.startActivity(intent);
        });
        // The row does not remove itself. Deletion and any list update are left to the listener,
        // which only receives the customer id.
        holder.btnDelete.setOnClickListener(v -> deleteGuestListener.deleteGuestListener(guestData.getCustomerId()));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void filterList(ArrayList<GuestData> guestData) {
        // Keeps the caller's list itself, not a copy, sorts it by name and redraws all rows.
        arrayList = guestData;
        Collections.sort(arrayList, new Comparator<GuestData>() {
            @Override
            public int compare(GuestData g1, GuestData g2) {
                // Comparison ignores case, so "alice" sorts before "Bob".
                return g1.getTitle().compareToIgnoreCase(g2.getTitle());
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per holder, so binding does not search the layout again.
     */
    public class DataHolder extends RecyclerView.ViewHolder {
        TextView txtTitle,txtPhone,txtEmail,txtDetail,txtCheckedIn;
        ImageView btnDelete;

        public DataHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txt_title);
            txtPhone = itemView.findViewById(R.id.txt_phone);
            txtEmail = itemView.findViewById(R.id.txt_email);
            txtDetail = itemView.findViewById(R.id.txt_detail);
            txtCheckedIn = itemView.findViewById(R.id.txt_checked_in);
            btnDelete = itemView.findViewById(R.id.btn_delete);
        }
    }

    /**
     * Callback run with the customer id when a row's delete icon is tapped.
     */
    public interface DeleteGuestListener {
        void deleteGuestListener(String customerId);
    }
}
