/*
 * Lists downloaded episodes (EpiModel) with poster, name and file size, and lets the user play or
 * delete each file. bind checks the file on disk, then shows either its formatted size and a play
 * icon or a not-found message. The play icon hands the file to an external video player through
 * the app's FileProvider. The delete icon opens a confirm dialog. Its positive button removes
 * matching entries from the Hawk list "my_downloads_temp", deletes the file and calls
 * DownloadsActivity.refreshList; the adapter's own items list is not changed there.
 */
package app.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.cynovia.anime.DownloadsActivity;
import org.cynovia.anime.R;
import org.cynovia.anime.models.EpiModel;
import org.cynovia.anime.utils.MyAppClass;

public class DownloadsAdapter extends RecyclerView.Adapter<DownloadsAdapter.DownloadViewHolder> {

    List items;
    Context context;

    public DownloadsAdapter(Context context, List<EpiModel> items) {
        this.items = items;
        this.context = context;
    }

    private void playFile(EpiModel item, View view) {
        // The file is handed over through the app's provider, with a read grant for the player.
        Uri fileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(item.getpath()));
        Intent intent = new Intent(Intent.ACTION_VIEW, fileUri);
        // The wildcard type lets any installed video player take the URI; startActivity throws
        // ActivityNotFoundException if none can.
        String fileMime = "video/*";
        intent.setDataAndType(fileUri, fileMime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }


    /**
     * Entries are matched by id between the stored list and items at position, so position must
     * still refer to the row the user tapped.
     */
    private void deleteFile(int position,DialogInterface dialog, int id) {
        //Going to delete file from hawk and phone!
        //1: loading current list of files from hawk
        List remainList = Hawk.get("my_downloads_temp");
        // Hawk gives null for a key that was never written. The empty list then skips the loop,
        // but the refresh and the dialog cancel still run.
        if (remainList == null) {
            remainList = new ArrayList();
        }

        for (int i = 0; i < remainList.size(); i++) {
            if (((EpiModel)remainList.get(i)).getid().equals(((EpiModel) items.get(position)).getid())) {
                String filePath=((EpiModel) items.get(position)).getpath();
                remainList.remove(remainList.get(i));
                Hawk.put("my_downloads_temp", remainList);
                //then delete the file
                File file = new File(filePath);

                if (file.exists()) {
                    try {
                        //remove the file's entry through the app's provider
                        Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);

                        context.getContentResolver().delete(contentUri, null, null);

                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                    file.delete();
                }

            }
        }
        // Runs whether or not any stored entry matched.
        DownloadsActivity.refreshList();
        dialog.cancel();
    }

    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    private void showDeleteDialog(int position, View view) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(view.getContext());

        // The dialog can only be closed through one of its two buttons.
        builder.setCancelable(false);
        builder.setMessage("آیا می خواهید این مورد را پاک کنید؟");
        builder.setIcon(R.drawable.ic_baseline_delete);
        builder.setPositiveButton("بله", (dialog, id) -> {
            deleteFile(position, dialog, id);
        });
        builder.setNegativeButton("خیر", (dialog, id) -> {
            dismissDialog(dialog, id);
        });
        androidx.appcompat.app.AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Picks a unit by binary thresholds and prints two decimals. For example, 1572864 is not below
     * 1048576 but is below 1073741824, so the result is "1.50 Mb". Inputs under 1 KiB still use
     * Kb, so 512 gives "0.50 Kb", and inputs of 1099511627776 or more give an empty string.
     */
    public static String formatSize(long size) {
        NumberFormat decFormat = new DecimalFormat("0.00");
        float sizek = size;
        if (sizek < 1048576F) {
            return decFormat.format(sizek / 1024F) + " Kb";
        }
        if (sizek < 1073741824F) {
            return decFormat.format(sizek / 1048576F) + " Mb";
        }
        if (sizek < 1099511627776F) {
            return decFormat.format(sizek / 1073741824F) + " Gb";
        }
        return "";

    }

    public static class DownloadViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView deleteFileButton;
        ImageView imageView, downloadIcon;
        TextView sizeView, downloadingLabel;


        public DownloadViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.name);
            deleteFileButton = v.findViewById(R.id.delet_file);
            imageView = v.findViewById(R.id.image);
            sizeView = v.findViewById(R.id.download_size);
            downloadingLabel = v.findViewById(R.id.is_downloading);
            downloadIcon = v.findViewById(R.id.download_icon);
        }
    }

    @Override
    public void onBindViewHolder(DownloadViewHolder holder, int position) {
        bind(holder, position);
    }

    public void bind(DownloadViewHolder vh, int position) {
        EpiModel item = (EpiModel) items.get(position);

        //Bind Downloads
        //1-Hide downloading indicator and play icon
        vh.downloadingLabel.setVisibility(View.GONE);
        vh.downloadIcon.setVisibility(View.GONE);
        vh.sizeView.setText("");
        //2-Show play icon and download size

        File file = new File(item.getpath());
        // Existence is checked on every bind, so a file removed outside the app shows the
        // not-found text and no play icon.
        if (file.exists()) {
            vh.downloadIcon.setVisibility(View.VISIBLE);
            String fileSize = formatSize(file.length());
            vh.sizeView.setText(fileSize);
        } else {
            vh.sizeView.setText("فایل پیدا نشد!");
        }
        vh.downloadIcon.setOnClickListener(view -> playFile(item, view));


        // Shows serial, season and episode on three lines. When the season is null or empty, the
        // two-line form below replaces it.
        vh.nameView.setText(item.getserial() + "\n" + item.getSeson() + "\n" + item.getEpi());
        if (item.getSeson() == null || item.getSeson().equals("")) {
            vh.nameView.setText(item.getserial() + "\n" + item.getEpi());
        }

        Glide.with(MyAppClass.getAppContext()).load(item.getImageUrl())

                .placeholder(R.drawable.poster_placeholder)
                .into(vh.imageView);
        // The position captured here at bind time is later used by deleteFile as an index into
        // items.
        vh.deleteFileButton.setOnClickListener(view -> {
                    showDeleteDialog(position, view);

                }

        );

    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded, parent, false);
        return new DownloadViewHolder(v);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

}
