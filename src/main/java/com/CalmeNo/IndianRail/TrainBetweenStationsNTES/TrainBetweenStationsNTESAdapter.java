/*
 * Turns a list of between-station trains into list rows. The constructor copies the given trains
 * into the adapter's own list. getView inflates the row layout only when no recycled view is
 * offered, caches its six text views in a ViewHolder stored as the view's tag, and then writes
 * short labelled lines with train type and station names next to codes.
 */
package com.CalmeNo.IndianRail.TrainBetweenStationsNTES;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.CalmeNo.IndianRail.R;

import java.util.ArrayList;

public class TrainBetweenStationsNTESAdapter extends BaseAdapter {

    /**
     * Own copy of the caller's list, so the caller can clear its list once this adapter has been
     * built.
     */
    private ArrayList<TrainBetweenStation> items = new ArrayList<>();
    /**
     * Reassigned on every getView call; it only refers to the current row during that call.
     */
    private ViewHolder holder;
    private Context context;

    /**
     * A null list makes addAll throw; the exception is swallowed and the adapter reports zero
     * rows.
     */
    public TrainBetweenStationsNTESAdapter(Context context, ArrayList<TrainBetweenStation> trains) {
        try {
            this.context = context;
            this.items.addAll(trains);
        } catch (Exception ignored) {
        }
    }

    @SuppressLint("SetTextI18n")
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView != null) {
                // Recycled row: reuse its holder and fill it below
                this.holder = null;
                this.holder = (ViewHolder) convertView.getTag();
            } else {
                // Inflated with no parent; the list supplies layout params when it attaches the
                // row.
                convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.train_between_stations_adapter_ntes, null);
                this.holder = null;
                this.holder = new ViewHolder();
                this.holder.trainNameText = null;
                this.holder.sourceText = null;
                this.holder.destinationText = null;
                this.holder.departureText = null;
                this.holder.arrivalText = null;
                this.holder.daysText = null;
                this.holder.trainNameText = convertView.findViewById(R.id.train_Number_Name_Type);
                this.holder.sourceText = convertView.findViewById(R.id.source_Station);
                this.holder.destinationText = convertView.findViewById(R.id.destination_Station);
                this.holder.departureText = convertView.findViewById(R.id.time_departure);
                this.holder.arrivalText = convertView.findViewById(R.id.time_arrival);
                this.holder.daysText = convertView.findViewById(R.id.days_of_journey);
                // The tag carries the holder, so recycled rows reuse it without looking the views
                // up again.
                convertView.setTag(this.holder);
            }
        } catch (Exception e) {
            // On an inflation or cast failure the row is returned unfilled, or null when nothing
            // was inflated.
            return convertView;
        }
        try {
            // An invalid position throws and leaves a recycled row showing its previous train.
            TrainBetweenStation trainRoute = this.items.get(position);
            // E.g. number "12345", name "Sample Exp" and type "SF" give "12345 - Sample Exp (SF)";
            // a null type prints "(null)".
            this.holder.trainNameText.setText(trainRoute.getTrainNumber() + " - " + trainRoute.getTrainName() + " (" + trainRoute.getTrainType() + ")");
            // Shows the station name followed by its code, e.g. "From-> Alpha - ABC".
            this.holder.sourceText.setText("From-> " + trainRoute.getFromStationName() + " - " + trainRoute.getFromStation());
            this.holder.destinationText.setText("To-> " + trainRoute.getToStationName() + " - " + trainRoute.getToStation());
            this.holder.departureText.setText("Dep-> " + trainRoute.getDepartureTime());
            this.holder.arrivalText.setText("Arr-> " + trainRoute.getArrivalTime());
            this.holder.daysText.setText("Days Of Run-> " + trainRoute.getDayOfRun());
        } catch (Exception ignored) {
        }
        return convertView;
    }

    public int getCount() {
        // Fixed at construction, since the list is only filled in the constructor.
        return this.items.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0L;
    }

    public class ViewHolder {
        public TextView trainNameText;
        public TextView sourceText;
        public TextView destinationText;
        public TextView arrivalText;
        public TextView departureText;
        public TextView daysText;
    }
}
