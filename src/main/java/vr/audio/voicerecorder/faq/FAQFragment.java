/*
 * Shows one help page as an image that Glide loads from a URI string. The string is kept both in a
 * field and in the fragment arguments. onCreateView inflates the layout and binds ivContent,
 * onViewCreated reads the argument back and starts the load, and onDestroyView releases the
 * binding. A missing or empty string leaves the image unset.
 */
package vr.audio.voicerecorder.faq;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;

import vr.audio.voicerecorder.R;

/**
 * @desc faq content page
 */

@SuppressLint("NonConstantResourceId")
public class FAQFragment extends Fragment {

    @BindView(R.id.iv_content)
    ImageView ivContent;
    public String url;
    public Unbinder unbinder;

    /**
     * The "url" key written here must match the key that onViewCreated reads.
     */
    public FAQFragment(String url) {
        this.url = url;
        Bundle args = new Bundle();
        args.putString("url", url);
        setArguments(args);
    }

    /**
     * The system recreates fragments with the no-argument constructor and their arguments; url is
     * then read back from the arguments in onViewCreated.
     */
    public FAQFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The argument wins over the field, so a fragment rebuilt with the empty constructor still
        // finds its URL.
        if (getArguments() != null)
            url = getArguments().getString("url");
        if (!TextUtils.isEmpty(url))
            Glide.with(this).load(Uri.parse(url)).into(ivContent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faq_item, container, false);
        // The Unbinder is kept so that onDestroyView can clear the view field while the fragment
        // instance itself may live on.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
