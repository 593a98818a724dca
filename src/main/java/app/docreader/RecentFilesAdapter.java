/*
 * Binds a list of FileItems to item_file rows. A tap routes through the host's openFile, so the
 * host decides what a tap does; PdfToImageActivity, for one, converts instead of viewing. A long
 * press toggles the favourite through RecentFileStore and reports the outcome in a toast. The
 * owner replaces items before attaching the adapter, and the row count follows whichever list it
 * holds.
 */
package app.docreader;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alldocument.docreader.R;

import java.text.DateFormat;
import java.util.ArrayList;

/** Rows of FileItems (name, size, date): a tap opens the file, a long press adds or removes a favourite. */
public class RecentFilesAdapter extends RecyclerView.Adapter<RecentFilesAdapter.Holder> {

    public ArrayList<FileItem> items = new ArrayList<>();
    /**
     * Must be a BaseActivity at runtime for the cast in the tap handler to succeed.
     */
    public Activity activity;

    public RecentFilesAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Holds the two TextViews found once per row view, so binding does not search the row again.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView details;

        public Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tvName);
            details = (TextView) view.findViewById(R.id.tvDetails);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only
        // for its layout params.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // final so the listeners below capture this row's item. Both listeners are set again on
        // every bind, so a recycled row never keeps an old item.
        final FileItem fileData = items.get(position);
        holder.name.setText(fileData.name);
        // The date uses the default locale's date-only format, without the time.
        holder.details.setText(fileData.sizeText + "  " + DateFormat.getDateInstance().format(fileData.lastModified));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) activity).openFile(fileData.path);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean added = RecentFileStore.toggleFavourite(activity, fileData);
                Toast.makeText(activity, added ? "Added to favourites" : "Removed from favourites", Toast.LENGTH_SHORT).show();
                // Returning true consumes the long press, so no click fires after it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
