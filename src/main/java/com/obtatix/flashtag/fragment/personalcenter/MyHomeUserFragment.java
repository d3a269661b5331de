/*
 * Builds the personal home screen: it opens other activities from a button, two text views, an
 * image and a round avatar, and switches three tab labels between child fragments in one
 * container. Tab label clicks go to onClick, which colors the chosen label blue and the others
 * black, then calls setSelect. setSelect has hideFragment hide whatever the three fragment fields
 * hold, and adds a new instance of the chosen tab in the same transaction. onCreateView selects
 * the first tab before returning, so the container is filled from the start.
 */
package com.obtatix.flashtag.fragment.personalcenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatix.flashtag.R;
import com.obtatix.flashtag.activity.personalcenter.AchievementActivity;
import com.obtatix.flashtag.activity.personalcenter.ActivityMyFollower;
import com.obtatix.flashtag.activity.personalcenter.ActivityMyFollowing;
import com.obtatix.flashtag.activity.personalcenter.BuyerOrderListActivity;
import com.obtatix.flashtag.activity.personalcenter.PersonalDataActivity;
import com.obtatix.flashtag.utils.personalcenter.CircleImageView;

/**
 * Implements the click interface so the fragment itself handles the three tab labels; every other
 * clickable view gets its own anonymous listener.
 */
public class MyHomeUserFragment extends Fragment implements View.OnClickListener {
    private TextView Tab1, Tab2, Tab3;
    private ImageView imageView3;
    /**
     * Latest fragment added for each tab; each stays null until its tab is first selected, and
     * hideFragment relies on that to skip tabs never shown.
     */
    private Fragment noteTab, fileTab, collectTab;
    private Button button;
    private TextView textView5,textView3;
    private CircleImageView circleImageView1;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myhome_user, container, false);

        textView5 = (TextView) view.findViewById(R.id.textView5);
        textView3=(TextView)view.findViewById(R.id.textView3);
        Tab1 = (TextView) view.findViewById(R.id.Tab1);
        Tab2 = (TextView) view.findViewById(R.id.Tab2);
        Tab3 = (TextView) view.findViewById(R.id.Tab3);
        button = (Button) view.findViewById(R.id.button2);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BuyerOrderListActivity.class);
                startActivity(intent);
            }
        });
        textView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityMyFollower.class);
                startActivity(intent);
            }
        });
        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityMyFollowing.class);
                startActivity(intent);
            }
        });

        //成就徽章
        imageView3 = (ImageView) view.findViewById(R.id.imageView3);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AchievementActivity.class);
                startActivity(intent);
            }
        });
        circleImageView1=(CircleImageView)view.findViewById(R.id.circleImageView1);
        circleImageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),PersonalDataActivity.class);
                startActivity(intent);
            }
        });

        // The tab labels share this fragment's onClick; the start colors mark Tab1 as selected, to
        // match the setSelect(0) call that follows.
        Tab1.setOnClickListener(this);
        Tab2.setOnClickListener(this);
        Tab3.setOnClickListener(this);
        Tab1.setTextColor(Color.BLUE);
        Tab2.setTextColor(Color.BLACK);
        Tab3.setTextColor(Color.BLACK);
        setSelect(0);
        return view;
    }

    /**
     * For i of 0, 1 or 2 this adds a NoteTabSellerFragment, FileTabUserFragment or
     * CollectTabFragment; any other value only hides the current tabs and commits. The child
     * fragment manager keeps the tabs inside this fragment's own manager.
     */
    private void setSelect(int i) {

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Hiding comes first in the same transaction so only the fragment added below is visible
        // after commit; e.g. going from tab 0 to tab 1 hides noteTab and adds a new
        // FileTabUserFragment.
        hideFragment(transaction);
        switch (i) {

            case 0:
                // A new instance is made on every selection and replaces the field; the instance
                // it replaces was hidden above but is not removed from the container.
                noteTab = new NoteTabSellerFragment();
                transaction.add(R.id.linearlayout2, noteTab);
                break;

            case 1:
                fileTab = new FileTabUserFragment();
                transaction.add(R.id.linearlayout2, fileTab);
                break;
            case 2:
                collectTab = new CollectTabFragment();
                transaction.add(R.id.linearlayout2, collectTab);
                break;

            default:
                break;
        }
        transaction.commit();

    }

    /**
     * Each null check skips a tab that has never been selected, so only fragments already added
     * get hidden.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (noteTab != null) {
            transaction.hide(noteTab);
        }
        if (fileTab != null) {
            transaction.hide(fileTab);
        }
        if (collectTab != null) {
            transaction.hide(collectTab);
        }
    }

    @Override
    public void onClick(View v) {
        // Matched by view id; only the three tab ids do anything, and any other view routed here
        // is ignored.
        switch (v.getId()) {
            case R.id.Tab1:
                Tab1.setTextColor(Color.BLUE);
                Tab2.setTextColor(Color.BLACK);
                Tab3.setTextColor(Color.BLACK);
                setSelect(0);
                break;

            case R.id.Tab2:
                Tab1.setTextColor(Color.BLACK);
                Tab2.setTextColor(Color.BLUE);
                Tab3.setTextColor(Color.BLACK);
                setSelect(1);
                break;

            case R.id.Tab3:
                Tab1.setTextColor(Color.BLACK);
                Tab2.setTextColor(Color.BLACK);
                Tab3.setTextColor(Color.BLUE);
                setSelect(2);
                break;

            default:
                break;

        }
    }


}
