/*
 * Builds a one-row RecyclerView around ChatHisSelectUserHeadAdapter inside a Robolectric activity
 * and checks how the first row shows a contact with a long nickname and blank role names.
 */
package com.zenlezo.im.chat.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zenlezo.im.chat.R;
import com.zenlezo.imsdk.contact.model.ContactEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatHisSelectUserHeadAdapterTest {

    @Test
    public void longNamesAreCutAndAnEmptyRoleIsHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ContactEntity> heads = new ArrayList<>();
        // The nine-letter nickname is expected to show as its first four letters plus "...", and
        // both role fields are empty strings.
        heads.add(new Gson().fromJson("{\"nickname\":\"Alexandra\",\"roleName\":\"\",\"roleNameEn\":\"\"}", ContactEntity.class));
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(new ChatHisSelectUserHeadAdapter(heads));
        rv.measure(0, 0);
        // Measuring and laying the list out makes it bind and attach a row, so getChildAt(0)
        // returns the first holder's view.
        rv.layout(0, 0, 1000, 1000);
        View row = rv.getChildAt(0);
        assertEquals("Alex...", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // INVISIBLE rather than GONE means the empty role still keeps its space in the row.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_role_name).getVisibility());
    }
}
