/*
 * A settings page that lists the full text of every file in the license asset folder, one row per
 * file, below a gray spacer strip. readAssetFiles loads every file into memory on the calling
 * thread before the adapter is set. Each row view keeps a ViewHolder as its tag for reuse.
 */
package jp.dormetro.tomodachi.settings;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.common.base.Charsets;
import com.google.common.collect.Lists;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;

import jp.go.japan.japanapp.R;
import jp.dormetro.common.android.adapter.BindingArrayAdapter;

public class SoftwareLicenseFragment extends BaseSettingFragment {
    private static final String TAG = SoftwareLicenseFragment.class.getSimpleName();

    @Bind(R.id.setting_license_list)
    ListView listView;

    /**
     * Returns one string per file in dirName, each the whole file decoded with charset. An
     * IOException ends the loop, and the texts read so far are returned.
     */
    private List<String> readAssetFiles(String dirName, Charset charset) {
        List<String> result = Lists.newArrayList();

        BufferedReader br = null;
        AssetManager assets = getActivity().getAssets();
        try {
            // File names are used in the order AssetManager.list returns them; that order sets the
            // row order.
            String[] files = assets.list(dirName);

            for (String file : files) {
                InputStream inputStream = assets.open(dirName + "/" + file);
                br = new BufferedReader(new InputStreamReader(inputStream, charset));
                StringBuilder builder = new StringBuilder();

                // Reads in 1024-char chunks. Only the first read chars are appended, since the
                // last chunk is usually partial.
                char[] buffer = new char[1024];
                int read = 0;
                while ((read = br.read(buffer)) != -1) {
                    builder.append(buffer, 0, read);
                }
                result.add(builder.toString());
                // Closes each file before the next one opens. The finally block only covers a
                // reader left open by a failure.
                br.close();
            }

        } catch (IOException e) {
        } finally {
            com.google.common.io.Closeables.closeQuietly(br);
        }

        return result;
    }

    public static Fragment newInstance(int title) {
        Fragment instance = new SoftwareLicenseFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, title);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_license, container, false);
        ButterKnife.bind(this, view);

        // A blank full-width strip of height space_xl, added as a header so
        // it sits above the first license.
        View headerSpaceView = new View(getActivity().getApplicationContext());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.space_xl));
        // The strip is gray_89, and space_xl is converted to pixels for its height.
        headerSpaceView.setBackgroundColor(getResources().getColor(R.color.gray_89));
        headerSpaceView.setLayoutParams(params);
        listView.addHeaderView(headerSpaceView);

        // Read on the main thread, so large license files delay the first display of this page.
        List<String> texts = readAssetFiles("license", Charsets.UTF_8);
        LicenseTextAdapter adapter = new LicenseTextAdapter(getActivity(), texts);
        listView.setAdapter(adapter);
        return view;
    }

    /**
     * Inner class so that it can use the enclosing fragment's bound state. Each row shows one
     * whole license text.
     */
    public final class LicenseTextAdapter extends BindingArrayAdapter<String> {

        public LicenseTextAdapter(Context context, List<String> items) {
            super(context, R.layout.setting_license_row, items);
        }

        @Override
        public final void bindView(View view, int position) {
            String entity = getItem(position);
            // The tag was set in newView, so every recycled row already has its holder.
            ViewHolder holder = (ViewHolder) view.getTag();

            holder.text.setText(entity);
        }

        @Override
        protected final View newView() {
            // Inflated with no parent, so the row's root layout parameters from the XML are not
            // applied.
            View convertView = getInflater().inflate(getLayoutId(), null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            return convertView;
        }

        /**
         * Binds the row's text view once, in the constructor, so bindView only sets the text.
         */
        class ViewHolder {

            @Bind(R.id.setting_license_text)
            TextView text;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    @Override
    public final void onDestroyView() {
        // Unbinds before the base class tears down the view, so listView is null afterwards.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }
}
