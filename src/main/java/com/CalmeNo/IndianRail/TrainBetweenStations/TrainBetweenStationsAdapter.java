/*
 * Turns a list of train routes into list rows. The constructor copies the given routes into the
 * adapter's own list. getView inflates a row layout only when no recycled view is offered, caches
 * its six text views in a ViewHolder kept as the view's tag, and then fills them with labelled
 * route fields. getCount sets how many positions the list asks for.
 */
package com.CalmeNo.IndianRail.TrainBetweenStations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.CalmeNo.IndianRail.R;

import java.util.ArrayList;

public class TrainBetweenStationsAdapter extends BaseAdapter {

    /**
     * Private copy of the caller's list, so later adds or removes on the caller's list do not
     * change what the rows show.
     */
    private ArrayList<TrainRoute> items = new ArrayList<TrainRoute>();
    /**
     * Shared field reassigned on every getView call, so it only points at the right row's views
     * during that call.
     */
    private ViewHolder holder;
    private Context context;

    /**
     * A null list makes addAll throw; the context is already set, and the adapter then reports
     * zero rows.
     */
    public TrainBetweenStationsAdapter(ArrayList<TrainRoute> trainRouteArrayList, Context context) {
        try {
            this.context = context;
            this.items.addAll(trainRouteArrayList);
        } catch (Exception e) {
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView != null) {
                // Recycled row: reuse its holder and fill it below
                this.holder = null;
                this.holder = (ViewHolder) convertView.getTag();
            } else {
                // Inflated with no parent, so the row's layout params come from the list when it
                // attaches the view.
                convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.train_between_stations_adapter, null);
                this.holder = null;
                this.holder = new ViewHolder();
                this.holder.trainNameText = null;
                this.holder.sourceText = null;
                this.holder.destinationText = null;
                this.holder.departureText = null;
                this.holder.arrivalText = null;
                this.holder.daysText = null;
                this.holder.trainNameText = convertView.findViewById(R.id.train_Number_And_train_Name);
                this.holder.sourceText = convertView.findViewById(R.id.source_Station);
                this.holder.destinationText = convertView.findViewById(R.id.destination_Station);
                this.holder.departureText = convertView.findViewById(R.id.time_departure);
                this.holder.arrivalText = convertView.findViewById(R.id.time_arrival);
                this.holder.daysText = convertView.findViewById(R.id.days_of_journey);
                // The tag lets a recycled row skip the six findViewById lookups in the branch
                // above.
                convertView.setTag(this.holder);
            }
        } catch (Exception e) {
            // If inflation or the tag cast fails, whatever view exists is returned unfilled, which
            // is null when inflation itself failed.
            return convertView;
        }
        try {
            // An out-of-range position throws here and the row comes back unfilled; a recycled row
            // then still shows the previous route's text.
            TrainRoute trainRoute = this.items.get(position);
            // A null field prints as text, e.g. a missing number gives "Train -> null - " followed
            // by the name.
            this.holder.trainNameText.setText("Train -> " + trainRoute.getTrainNumber() + " - " + trainRoute.getTrainName());
            this.holder.sourceText.setText("Source Station -> " + trainRoute.getSourceStation());
            this.holder.destinationText.setText("Destination Station -> " + trainRoute.getDestinationStation());
            this.holder.departureText.setText("Departure -> " + trainRoute.getDepartureTime());
            this.holder.arrivalText.setText("Arrival -> " + trainRoute.getArrivalTime());
            this.holder.daysText.setText("Days Of Run -> " + trainRoute.getDaysOfRun());
        } catch (Exception e) {
        }
        return convertView;
    }

    public int getCount() {
        // Row count equals the copied list's size, fixed at construction.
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
