package com.torroto.activities.finddoner;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torroto.R;
import com.torroto.utils.myapplication.MyApplication;

public class StepForthFrag extends Fragment {

    ForthPageChange forthPageChange;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            forthPageChange = (ForthPageChange) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.activity_find_frag_forth, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.id_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forthPageChange.goFromForthForword();
            }
        });
    }

    public static void startEnterdata(Activity activity, int bloodGroupId,String enterCount) {

        TextView textViewBloodGroup = (TextView) activity.findViewById(R.id.id_blood_group);
        TextView textViewCount = (TextView) activity.findViewById(R.id.id_count);

        String bloodName = MyApplication.getWritableBloodGroupDatabase().getBloodName(bloodGroupId);
        textViewBloodGroup.setText(bloodName);
        if (enterCount.equals("0")){
            textViewCount.setText("1");
        }else {
            textViewCount.setText(enterCount);
        }
    }


    public interface ForthPageChange {
        void goFromForthForword();
    }
}
