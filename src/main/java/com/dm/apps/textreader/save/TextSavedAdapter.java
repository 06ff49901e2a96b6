/*
 * Backs the saved-files list, where each row shows a file's name and an icon that opens a popup
 * menu to share or delete that file. Share reads the file and sends its text as plain text. Delete
 * asks for confirmation in a dialog, and once the file is gone it calls
 * SavedTextFragment.getSavedFiles, which rescans and replaces this adapter with a new one. The
 * adapter never changes its own list, so positions stay valid for its lifetime.
 */
package com.dm.apps.textreader.save;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

public class TextSavedAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * These are absolute paths in display order, taken from the fragment's scan and only read
     * here.
     */
    private List<String> fileList;
    private LayoutInflater layoutInflater;

    public TextSavedAdapter(Context context_adapter, List<String> files) {
        mContext = context_adapter;
        fileList = files;
        layoutInflater = LayoutInflater.from(context_adapter);
    }

    @Override
    public int getCount() {
        return  fileList.size();
    }

    @Override
    public Object getItem(int position) {
        return fileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since the paths carry no numeric key.
        return position;
    }

    /**
     * The holder caches a row's two child views in the row's tag, so recycled rows skip
     * findViewById.
     */
    private class ViewHolder {
        ImageView imageView;
        TextView textView;
    }

    /**
     * This is a scratch field for the row being bound, reassigned at the start of each getView.
     */
    private View myView;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        myView = convertView;

        // A null convertView means there is no row to reuse, so one is inflated and given a
        // holder; otherwise the holder stored earlier is read back from the row's tag.
        if(convertView == null) {
            holder = new ViewHolder();
            myView = layoutInflater.inflate(R.layout.my_files_row, null);
            holder.imageView = myView.findViewById(R.id.mywork_row_image);
            holder.textView = myView.findViewById(R.id.txt);
            myView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the file name is shown, so .../Documents/x/notes.txt is displayed as notes.txt.
        String file_name = new File(fileList.get(position)).getName().trim();
        holder.textView.setText(file_name);

        // A recycled row may have shown another position, so the icon's tag is reset on every
        // bind, and the click handler reads the position back from this tag.
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                final int selectedPosition = (Integer)view.getTag();
                final PopupMenu pm = new PopupMenu(mContext, view);
                pm.getMenuInflater().inflate(R.menu.save_menu, pm.getMenu());
                pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // The path is looked up once for both menu items, and since the list is
                        // fixed, selectedPosition still points at the same path when an item is
                        // picked.
                        String file_delete_path = fileList.get(selectedPosition);

                        switch (item.getItemId()) {

                            case R.id.file_menu_share:

                                File file_share = new File(fileList.get(selectedPosition));

                                // If the file was removed since the list was built, Share does
                                // nothing.
                                if (file_share.exists()) {
                                    StringBuilder text = new StringBuilder();
                                    // Any exception from reading the file or from startActivity is
                                    // swallowed, so Share then shows nothing at all.
                                    try {
                                        BufferedReader br = new BufferedReader(new FileReader(file_share));
                                        String line;
                                        // readLine drops line endings, so each line is re-joined
                                        // with '\n', and "a\r\nb" is sent as "a\nb\n".
                                        while ((line = br.readLine()) != null) {
                                            text.append(line);
                                            text.append('\n');
                                        }
                                        br.close();


                                        Intent share_intent = new Intent();
                                        share_intent.setAction(Intent.ACTION_SEND);
                                        share_intent.putExtra(Intent.EXTRA_TEXT, text.toString()); // only use either EXTRA_TEXT or EXTRA_STREAM
                                        share_intent.setType("text/plain");
                                        mContext.startActivity(share_intent);

                                    } catch (Exception e) {
                                    }

                                }

                                break;
                            case R.id.file_menu_delete:

                                File delete_file = new File(file_delete_path);

                                if (delete_file.exists()) {
                                    // Deletion waits for the user's choice in the dialog, while a
                                    // missing file shows an error toast instead.
                                    ConformDeleteDialog(delete_file);
                                }
                                else {
                                    EUGeneralClass.ShowErrorToast(mContext, "File does not exist!");
                                }

                                break;
                        }
                        // Returning false reports the click as not consumed, but both actions have
                        // already run by then.
                        return false;
                    }
                });
                pm.show();
            }
        });

        return myView;
    }


    /**
     * Reuses the dialog_rate layout and overwrites its header, message and button texts for the
     * delete prompt.
     */
    private void ConformDeleteDialog(final File file){
        final Dialog conform_dialog = new Dialog(mContext, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);
        Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView text_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);
        text_header.setText("Delete");
        txt_message.setText("Do you want to delete this file?");
        btn_yes.setText("Delete");
        btn_no.setText("Cancel");

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only a successful delete triggers the rescan that replaces this adapter,
                    // while a false return keeps the list and shows an error.
                    if (file.delete()) {
                        SavedTextFragment.getSavedFiles();
                        EUGeneralClass.ShowSuccessToast(mContext, "File deleted successfully!");
                    } else {
                        EUGeneralClass.ShowErrorToast(mContext, "File could not be deleted!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The dialog closes after every outcome, including an exception.
                conform_dialog.dismiss();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }



}
