/*
 * Checks where the drawer adapter puts what it is given. Keyed navigation items land in key order
 * between a header that goes first and a ViewHolderBinder footer that stays last, whatever index
 * addItemAt is passed. An observer records the start position of each reported insertion. A later
 * add under a key already present must replace that item in place, leaving the count unchanged.
 */
package com.daldezo.reminder.adapter.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.daldezo.reminder.AppController;
import com.daldezo.reminder.adapter.item.BaseRecyclerAdapter;
import com.daldezo.reminder.adapter.item.NavigationHeaderAdapter;
import com.daldezo.reminder.adapter.item.NavigationItemAdapter;
import com.daldezo.reminder.adapter.item.MessageAdapter;
import com.daldezo.reminder.listeners.OnItemClickListener;
import com.daldezo.reminder.model.Label;
import com.daldezo.reminder.model.ReminderOptions;
import com.daldezo.reminder.model.ReminderSettings;
import com.daldezo.reminder.model.TaskSchedule;
import com.daldezo.reminder.sorting.ViewHolderBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DrawerAdapterTest {

    /** A footer row: the keyed adapter keeps a ViewHolderBinder item last. */
    static class Footer extends MessageAdapter implements ViewHolderBinder<RecyclerView.ViewHolder> {
        Footer() {
            super(new Label("end").setPosition(99));
        }

        /**
         * The body is empty because the footer only needs to be a ViewHolderBinder for the adapter
         * to keep it last.
         */
        @Override
        public void bind(RecyclerView.ViewHolder viewHolder, OnItemClickListener<ViewHolderBinder<RecyclerView.ViewHolder>> clickListener) {
        }
    }

    private static NavigationItemAdapter item(int key, int count) {
        // The key is passed as the priority, and keyAt expects getId to return it; the count goes
        // in as the offset, so two items with the same key differ only in that value.
        return new NavigationItemAdapter(new ReminderOptions().setPriority(key).setLabel("k" + key).setOffset(count));
    }

    private static int keyAt(DrawerAdapter adapter, int position) {
        return ((NavigationItemAdapter) adapter.getItemAt(position)).getId();
    }

    @Test
    public void itemsStayInKeyedOrderBetweenHeaderAndFooter() {
        final Context context = RuntimeEnvironment.getApplication();
        AppController.getInstance().setDataManager(ReminderSettings.createDefault(context));
        final DrawerAdapter adapter = new DrawerAdapter(context, new ArrayList<BaseRecyclerAdapter>());
        final ArrayList<Integer> inserted = new ArrayList<>();
        // Only start positions are recorded; each add here inserts a single row, so the item count
        // adds nothing.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });

        // Traced insertions: key 3 at 0, key 4 at 1, the header at 0, the footer at 3. Key 2 goes
        // to 1, just behind the header, although 0 was asked for. Key 5 goes to 4, just ahead of
        // the footer.
        adapter.addItem(item(3, 0));
        adapter.addItem(item(4, 0));
        adapter.addItemAt(0, new NavigationHeaderAdapter(new TaskSchedule())); // header goes first
        adapter.addItem(new Footer());
        adapter.addItemAt(0, item(2, 0)); // after the header
        adapter.addItem(item(5, 0));      // before the footer

        assertEquals(6, adapter.getItemCount());
        assertEquals(NavigationHeaderAdapter.class, adapter.getItemAt(0).getClass());
        assertEquals(2, keyAt(adapter, 1));
        assertEquals(3, keyAt(adapter, 2));
        assertEquals(4, keyAt(adapter, 3));
        assertEquals(5, keyAt(adapter, 4));
        assertEquals(Footer.class, adapter.getItemAt(5).getClass());
        // each insertion is reported where the item really went
        assertEquals(java.util.Arrays.asList(0, 1, 0, 3, 1, 4), inserted);

        // adding an item under a key already present replaces it in place
        final NavigationItemAdapter updated = item(3, 7);
        // Key 3 sits at position 2, so the replacement must stay at 2 and the count at 6;
        // getKeyProvider looks the item up by its key.
        adapter.addItem(updated);
        assertEquals(6, adapter.getItemCount());
        assertSame(updated, adapter.getItemAt(2));
        assertSame(updated, adapter.getKeyProvider(3));
    }

}
