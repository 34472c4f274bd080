/*
 * Shows two hard-coded lists on a full-screen window: a vertical list of video categories with
 * images and a horizontal strip of language names. onCreateView binds each RecyclerView to an
 * adapter built on a field list, then initList and initstate fill those lists and ask for a
 * redraw. Nothing is fetched or stored; the entries live only in code.
 */
package com.example.aspirationpc_3.videostatusdemowhatsapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.aspirationpc_3.videostatusdemowhatsapp.R;
import com.example.aspirationpc_3.videostatusdemowhatsapp.adapter.AdapterCategories;
import com.example.aspirationpc_3.videostatusdemowhatsapp.adapter.Adaptercategorystate;
import com.example.aspirationpc_3.videostatusdemowhatsapp.model.ModelCategories;

import java.util.ArrayList;

public class CategoryFragment extends Fragment {
    Button btnErrorRetry;
    ImageView imgError;
    TextView txtMessage;
    View layoutError;
    /**
     * recyclerViewCategories shows the category list and statecategory the language strip.
     */
    RecyclerView recyclerViewCategories,statecategory;
    private AdapterCategories adapterCategories;

    private Adaptercategorystate adaptercategorystate;

    public CategoryFragment() {
        // Required empty public constructor
    }

    /**
     * Both lists are fields handed to the adapter constructors in onCreateView before initList and
     * initstate refill them.
     */
    ArrayList<ModelCategories> list=new ArrayList<>();
    ArrayList<ModelCategories> liststate=new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Sets the full-screen flag on the host activity's window, so it stays in effect for the
        // whole activity after this fragment is gone.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View rootView = inflater.inflate(R.layout.fragment_category, container, false);

        btnErrorRetry = rootView.findViewById(R.id.btnErrorRetry);
        imgError = rootView.findViewById(R.id.imgError);
        txtMessage = rootView.findViewById(R.id.txtMessage);
        layoutError = rootView.findViewById(R.id.layoutError);

        recyclerViewCategories = rootView.findViewById(R.id.recyclerViewCategories);

        statecategory = rootView.findViewById(R.id.recylerstatewise);

        // Fixed size tells each RecyclerView that adapter changes do not alter its own dimensions,
        // so it can skip a full layout pass on updates.
        statecategory.setHasFixedSize(true);
        recyclerViewCategories.setHasFixedSize(true);

        // adaptercategorystate gets the category list and adapterCategories the language list.
        adaptercategorystate = new Adaptercategorystate(getActivity(), list);

        adapterCategories = new AdapterCategories(getActivity(), liststate);
        // Categories scroll vertically and languages horizontally; a layout manager can be
        // attached to only one RecyclerView, so each gets its own.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        RecyclerView.LayoutManager horizontalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        recyclerViewCategories.setLayoutManager(layoutManager);
        recyclerViewCategories.setAdapter(adaptercategorystate);

        statecategory.setLayoutManager(horizontalLayoutManager);
        statecategory.setAdapter(adapterCategories);

        // The lists are filled after the adapters are attached, which is why both init methods end
        // with notifyDataSetChanged.
        initList();
        initstate();

        return rootView;
    }

    private void initstate() {
        // Clearing first keeps entries from doubling when onCreateView runs again on the same
        // fragment instance, since the list fields outlive the view.
        liststate.clear();
        // Language entries pass 0 where categories pass a drawable, and 1 where categories pass 2.
        liststate.add(new ModelCategories(0,"Hindi",1));
        liststate.add(new ModelCategories(0,"Gujarati",1));
        liststate.add(new ModelCategories(0,"Punjabi",1));
        liststate.add(new ModelCategories(0,"English",1));
        liststate.add(new ModelCategories(0,"Marathi",1));
        liststate.add(new ModelCategories(0,"Tamil",1));
        liststate.add(new ModelCategories(0,"Kannada",1));
        liststate.add(new ModelCategories(0,"Telugu",1));

        adapterCategories .notifyDataSetChanged();
    }

    private void initList() {
        // Same clearing as initstate; 17 entries follow, each with its own drawable.
        list.clear();

        list.add(new ModelCategories(R.drawable.cat_romantic, "Romantic",2));
        list.add(new ModelCategories(R.drawable.cat_dance, "Dance",2));
        list.add(new ModelCategories(R.drawable.cat_sad, "Sad",2));
        list.add(new ModelCategories(R.drawable.cat_inspiration, "Inspiration",2));
        list.add(new ModelCategories(R.drawable.cat_festival, "Festival",2));
        list.add(new ModelCategories(R.drawable.cat_funny, "Funny",2));
        list.add(new ModelCategories(R.drawable.cat_dialog, "Dialog",2));
        list.add(new ModelCategories(R.drawable.cat_emotional, "Emotional",2));
        list.add(new ModelCategories(R.drawable.cat_sufi, "Sufi",2));
        list.add(new ModelCategories(R.drawable.cat_greetings, "Greetings",2));
        list.add(new ModelCategories(R.drawable.cat_love, "Love",2));
        list.add(new ModelCategories(R.drawable.cat_party, "Party",2));
        list.add(new ModelCategories(R.drawable.cat_neha, "Neha Kakkar",2));
        list.add(new ModelCategories(R.drawable.cat_armaan, "Armaan Malik",2));
        list.add(new ModelCategories(R.drawable.cat_arijit, "Arijit Singh",2));
        list.add(new ModelCategories(R.drawable.cat_srk, "Shah Rukh Khan",2));
        list.add(new ModelCategories(R.drawable.cat_salman, "Salman Khan",2));


        adapterCategories.notifyDataSetChanged();
    }
}
