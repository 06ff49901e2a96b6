package com.dm.apps.textreader.save;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.dm.apps.textreader.EUGeneralClass;
import com.dm.apps.textreader.R;

import java.io.File;
import java.util.List;

public class AudioSavedAdapter extends BaseAdapter {

    /**
     * Paths to show, one row per entry in the order given; this class reads the list and never
     * changes it.
     */
    private List<String> fileList;
    private LayoutInflater layoutInflater;
    private Context mContext;
    /**
     * Holds the row view that getView last returned; every call reassigns it.
     */
    private View myView;

    public AudioSavedAdapter(Context c, List<String> fileList) {
        mContext = c;
        this.fileList = fileList;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return fileList.size();
    }

    @Override
    public Object getItem(int i) {
        return fileList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id stays tied to a file only while the list order
        // stays the same.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup vg) {
        myView = view;
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // holder is attached as the tag. Otherwise the holder is read back from the recycled row,
        // which skips the view lookups.
        if (view == null) {
            holder = new ViewHolder();
            myView = layoutInflater.inflate(R.layout.my_files_row, null);
            holder.imageView = myView.findViewById(R.id.mywork_row_image);
            holder.textView = myView.findViewById(R.id.txt);
            myView.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Only the last path segment is shown, e.g. "/storage/emulated/0/Music/App/note.wav"
        // displays as "note.wav".
        final String file_name = new File(fileList.get(i)).getName().trim();
        holder.textView.setText(file_name);
        // A recycled icon keeps its old tag until this line overwrites it, so the click handler
        // reads the position of the row now on screen.
        holder.imageView.setTag(i);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final int selectedPosition = (Integer) view.getTag();

                PopupMenu popup = new PopupMenu(mContext, view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.save_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // The URI and the path are both taken from the list when a menu item is
                        // picked, not when the row was bound.
                        Uri file_uri = Uri.fromFile(new File(fileList.get(selectedPosition)));
                        final String file_path = fileList.get(selectedPosition);
                        switch (menuItem.getItemId()) {
                            case R.id.file_menu_delete:
                                final File file = new File(file_path);
                                // If the file was removed outside the app since the last scan, an
                                // error toast appears instead of the dialog.
                                if (file.exists()) {
                                    ConformDeleteDialog(file);
                                } else {
                                    EUGeneralClass.ShowErrorToast(mContext, "File does not exist!");
                                }
                                break;
                            case R.id.file_menu_share:
                                Intent share_intent = new Intent(Intent.ACTION_SEND);
                                share_intent.setType("audio/*");
                                share_intent.putExtra(Intent.EXTRA_STREAM, file_uri);
                                mContext.startActivity(Intent.createChooser(share_intent, "Share Audio File"));
                                break;
                        }
                        return false;
                    }
                });
                popup.show();
            }
        });
        return myView;
    }

    /**
     * Shows a confirmation dialog with no title for one file. Delete tries the removal and then
     * dismisses the dialog whether the removal worked, failed or threw; Cancel only dismisses.
     */
    private void ConformDeleteDialog(final File deleteFile) {
        final Dialog conform_dialog = new Dialog(mContext, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        txt_header.setText("Delete");
        txt_message.setText("Do you want to delete this file?");
        btn_yes.setText("Delete");
        btn_no.setText("Cancel");

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The reload and the success toast follow only a delete that worked.
                    if (deleteFile.delete()) {
                        // Starts a full rescan on a background task, which replaces the list's
                        // adapter, so the deleted row disappears.
                        SavedAudioFragment.getSavedFiles();
                        EUGeneralClass.ShowSuccessToast(mContext, "File deleted successfully!");
                    } else {
                        EUGeneralClass.ShowErrorToast(mContext, "File could not be deleted!");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    /**
     * Caches a row's icon and name views so that recycled rows need no findViewById calls.
     */
    private class ViewHolder {
        ImageView imageView;
        TextView textView;
    }
}
