/*
 * Shows one stored checklist as a sectioned ListView, where items can be added, edited, deleted
 * and emailed. onCreate picks the list, either from a VIEW link naming a category or from "listid"
 * and "title" extras, and puts it in the static listid. onResume reloads that list's categories,
 * and refreshList flattens them into header and item rows in items. A fling across a custom row
 * reveals its delete button, and a tap on that button deletes the row stored in itemToDeleteId.
 * Email bodies are built from the database, filtered by checked state.
 */
package com.braririx.companion.lists;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.PregnancyHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gets every touch on the list so it can be passed to the gesture detector, and gets item clicks
 * so custom rows can be opened in the editor.
 */
public class ListsDetail extends AbstractPregComp implements View.OnTouchListener, android.widget.AdapterView.OnItemClickListener {
	
	PregnancyHelper ph;
		
    // all list items and sections
    final ArrayList<AbstractListsItem> items = new ArrayList<AbstractListsItem>();
    /**
     * Maps an item's database id to the zero-based index of its category in listCategoriesAndIds.
     * Categories with empty names are counted too. refreshList fills it, and onItemClick sends the
     * index as "category".
     */
    SparseIntArray itemSectionIds = new SparseIntArray(); // stores the section each item belongs to
    
    // ListsAdapter stuff
    ListsAdapter adapter;
    /**
     * Static so that item_selection_from can reach it without an instance; it holds the list view
     * of the activity created most recently.
     */
    public static ListView lv;
    
    // slide to delete stuff & swipe/fling gesture
    GestureDetector gestureDetector;
    /**
     * The delete button now shown on a flung row, or null; onDown hides it and clears it, so at
     * most one is visible at a time.
     */
    Button deleteButton;
    /**
     * Database id of the row whose delete button was revealed last; delete() removes this id.
     */
    int itemToDeleteId;
    
    /**
     * Static, so one value is shared by every instance; onCreate sets it, and onResume, add and
     * onItemClick read it.
     */
    public static int listid; // which list this is
    String title;
    /**
     * Rows of {category name, category id as text}, reloaded on each resume; refreshList,
     * anyChecked and reallyEmail all walk them in this order.
     */
    ArrayList<String[]> listCategoriesAndIds;
    
	Button reset;
    
	// constants for gesture threshold
    static final int SWIPE_MIN_DISTANCE = 120;
    /**
     * Together with SWIPE_MIN_DISTANCE, these limits make onFling accept a gesture only if it
     * moves less than 250 px vertically and at least 120 px horizontally, with a horizontal speed
     * of at least 200 px per second.
     */
    static final int SWIPE_MAX_OFF_PATH = 250;
    static final int SWIPE_THRESHOLD_VELOCITY = 200;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; its result decides whether the
        // custom title bar is filled in below.
        boolean useCustomTitle = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        int mytheme = sMommy.getTheme();
        // The theme is applied before the layout is inflated so the views pick it up.
        setTheme(mytheme);
        setContentView(R.layout.lists_detail);
        Intent intent = getIntent();
        String action = intent.getAction();
        
        // A VIEW intent is a link whose second path segment names a category; for a path
        // "/x/Hospital" the segments are ["x", "Hospital"], and "hospital" is looked up.
        if (action != null && action.equals(Intent.ACTION_VIEW)) {
        	List<String> pathSegments = intent.getData().getPathSegments();
        	if (pathSegments.size() > 1) {
        		String categoryName = pathSegments.get(1);
        		DataBaseHelper dbHelper = DataBaseHelper.getInstance(getApplicationContext());
        		// On success, element 0 holds the list id as text and element 1 holds the list
        		// title.
        		ArrayList<String> listIdAndTitle = dbHelper.getListIdForCategory(categoryName.toLowerCase());
        		
        		// if result is null, they were trying to access an invalid list name, so return to the app
        		if(listIdAndTitle == null || listIdAndTitle.size() == 0) {
        			Log.d("link", "we're null/empty");
        			finish();
        			return;
        		}

        		listid = Integer.parseInt(listIdAndTitle.get(0));
        		title = listIdAndTitle.get(1);
        	} else {
        		// a link that names no list returns to the app as well
        		finish();
        		return;
        	}
        } 
        else {
			// Launches that are not links must supply the list in extras; getInt returns 0 when
			// "listid" is absent.
			Bundle bundle = intent.getExtras();
			title = bundle.getString("title");    
			listid = bundle.getInt("listid");
        }
        if(useCustomTitle)  {			
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
			TextView titlebarText = (TextView) findViewById(R.id.titlebar_text);
			// Titles longer than 23 characters get 15-size text so they fit in the bar.
			if(title.length() > 23) {
				titlebarText.setTextSize(15);
			}
			titlebarText.setText(title);
			ImageView icon = (ImageView) findViewById(R.id.titlebar_icon);
			icon.setImageResource(R.drawable.lists_topbar_icon);
		}
		setGradientBackground();
        // Both buttons go through onClick, which dispatches on the view id.
        findViewById(R.id.button_add).setOnClickListener(this);
        findViewById(R.id.button_email).setOnClickListener(this);
        
        // The detector gets its events from onTouch, which is set on the list in onResume.
        gestureDetector = new GestureDetector(this, new MyGestureDetector());
        lv = (ListView) findViewById(R.id.mainListView);
        
        // use the empty view
        lv.setEmptyView(findViewById(R.id.no_questions));
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	DataBaseHelper dbHelper = DataBaseHelper.getInstance(this);
    	// Reloaded on every resume so that changes made in AddEditListItem show up when the editor
    	// returns.
    	listCategoriesAndIds = dbHelper.getListCategoriesAndIdsForList(listid);
    	
    	// setup the list view
        adapter = new ListsAdapter(this, items);
    	// A new adapter over the same items list; refreshList changes items in place and then
    	// notifies this adapter.
    	lv.setAdapter(adapter);        
        lv.setOnTouchListener(this);
        lv.setOnItemClickListener(this); // allow cell selections for custom items
        
        // populate the list 
        refreshList();
    }
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// Positions count section header rows as well, so the row is taken from the adapter.
    	// Headers report isCustom false, so tapping them does nothing.
    	AbstractListsItem item = adapter.getItem(position); // this is the item that got selected
    	// look for non-default items
        if(item.isCustom()) {
        	Intent myIntent = new Intent(getApplicationContext(), AddEditListItem.class);
        	myIntent.putExtra("itemid", item.getId());
        	myIntent.putExtra("title", item.getTitle());
        	// The category sent is the section index recorded by refreshList, not the category's
        	// database id.
        	Integer sectionIndex = itemSectionIds.get(item.getId());
        	myIntent.putExtra("category", sectionIndex);
        	myIntent.putExtra("listid", listid);
        	// Nothing is read back here; onResume rebuilds the list when the editor closes.
        	startActivityForResult(myIntent, 0);
        }        
    }
    public void add() {
    	Intent myIntent = new Intent(this, AddEditListItem.class);
    	myIntent.putExtra("listid", listid);
    	// An itemid of -1 tells the editor to create a new item instead of editing one.
    	myIntent.putExtra("itemid", -1); // no id means we're adding
    	startActivityForResult(myIntent, 0);
    }
    /**
     * Queries each category's items in order and returns true at the first row whose third column
     * parses to 1. It returns false when nothing is checked, and also when the list has no
     * categories or no items.
     */
    public boolean anyChecked() {
    	boolean anyChecked = false;
		for(String[] categories : listCategoriesAndIds) {
			String categoryId = categories[1];
	    	DataBaseHelper dbHelper = DataBaseHelper.getInstance(this);
	    	ArrayList<String[]> myItems = dbHelper.getListItemsForCategory(Integer.valueOf(categoryId));
	    	for(String[] item : myItems) {
	    		String checkedString = item[2];
	    		Integer checkedInt = Integer.valueOf(checkedString);
	    		if(checkedInt == 1) {
	    			anyChecked = true;
	    			return anyChecked; // if we find just one checked item, we're done
	    		}	    		
	    	}
		}
		return anyChecked;
    }
    /**
     * Deletes the row stored by the last accepted fling, then rebuilds every row from the
     * database.
     */
    public void delete() {
    	DataBaseHelper dbHelper = DataBaseHelper.getInstance(this);
    	dbHelper.deleteListItem(itemToDeleteId);
    	refreshList();
    }
    /**
     * If any item is checked, a context menu asks whether to send checked, unchecked or all items.
     * Otherwise everything is sent at once, because a checked-only email would have no items.
     */
    public void emailList(View view) {

		if(anyChecked()) { 
			// Registering just before opening makes onCreateContextMenu build the menu for this
			// button.
			registerForContextMenu(view);
			openContextMenu(view);		
		}
		else {
			// if there are no checked items, definitely send the whole thing
			reallyEmail(2);
		}
		
    }
    
    @Override
    public void onClick(View view) {
    	super.onClick(view);
        switch (view.getId()) {
    	case R.id.button_add:
    		add();
    		break;
    	case R.id.button_email:
    		emailList(view);
    		break;
    	// The delete button sits inside a row; onFling sets this activity as its click listener
    	// when it reveals it.
    	case R.id.button_delete:
    		delete();
    		break;
        default:
            break;
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {    		
        // Menu ids 0 to 2 are the same codes reallyEmail takes as its choice; id 3, Cancel, goes
        // to the superclass.
        switch (item.getItemId()) {
            case 0:
            	// clicked email checked
            	reallyEmail(0);
                return true;
            case 1:
            	// clicked email unchecked
            	reallyEmail(1);
                return true; 
            case 2:
            	// clicked all
            	reallyEmail(2);
                return true; 
            default:
                return super.onContextItemSelected(item);
        }
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(Menu.NONE, 0, 0, getString(R.string.LIST_SENDCHECKED_KEY)); 
        menu.add(Menu.NONE, 1, 0, getString(R.string.LIST_SENDUNCHECKED_KEY)); 
        menu.add(Menu.NONE, 2, 0, getString(R.string.LIST_SENDALL_KEY)); 
        menu.add(Menu.NONE, 3, 0, getString(R.string.Cancel));
        
    }
    /**
     * Builds one HTML string: an italic sent-from line, the bold title, then for each category an
     * optional bold header and one line per matching item. The result is handed to a share
     * chooser. For example, choice 0 on category "A" with x checked and y unchecked adds
     * "<b>A</b>" and "&#10003; -x" only.
     */
    public void reallyEmail(int choice) {
    	// choice = 0 - send checked items only
    	// choice = 1 - send unchecked items only
    	// choice = 2 - send all items
        String emailMessage = "<html><body><i>"+getString(R.string.SENT_FROM_PREGCOMP)+"</i><br><br>";
        emailMessage+="<b>"+title+"</b><br><br>"; // first add the list title at the top
        
		for(String[] categories : listCategoriesAndIds) {
			String categoryName = categories[0];
			String categoryId = categories[1];
	    	DataBaseHelper dbHelper = DataBaseHelper.getInstance(this);
	    	ArrayList<String[]> myItems = dbHelper.getListItemsForCategory(Integer.valueOf(categoryId));
	    	
	    	// only send the category title at top if there are applicable items
	    	if(choice == 2) {
				if(!categoryName.equals("") && myItems.size() != 0) emailMessage+="<b>"+categoryName+"</b><br><br>";
	    	} else if(choice == 0) { 
	    		ArrayList<String[]> myCheckedItems = dbHelper.getCheckedListItemsForCategory(Integer.valueOf(categoryId));
				if(!categoryName.equals("") && myItems.size() != 0 && myCheckedItems.size() != 0) emailMessage+="<b>"+categoryName+"</b><br><br>";
	    	} else if(choice == 1) {
	    		ArrayList<String[]> myUnCheckedItems = dbHelper.getUnCheckedListItemsForCategory(Integer.valueOf(categoryId));
				if(!categoryName.equals("") && myItems.size() != 0 && myUnCheckedItems.size() != 0) emailMessage+="<b>"+categoryName+"</b><br><br>";    			
	    	}
	    	
	    	// Each row is {name, id, checked flag, custom flag} as text; only the name and the
	    	// checked flag are used here.
	    	for(String[] item : myItems) {
	    		String myName= item[0];
	    		String checkedString = item[2];
	    		Integer checkedInt = Integer.valueOf(checkedString);
	    		if(choice == 0) { // build the message with only checked items
	    			// checked
	    			if(checkedInt == 1) {
	    				// &#10003; is the HTML entity for a check mark. Checked rows get it,
	    				// unchecked rows get a dash.
	    				emailMessage += "&#10003; -"+myName+"<br><br>"; // append a check if checked
	    			}
	    		} else if (choice == 1) { // build the message with only UNchecked items
	    			if(checkedInt == 0) {
	    				emailMessage += "- "+myName+"<br><br>"; // append a dash if not checked
	    			}	    			
	    		} else if(choice == 2) { // build it with all items
	    			if(checkedInt == 1) {
	    				emailMessage += "&#10003; -"+myName+"<br><br>"; // append a check if checked
	    			} else {
	    				emailMessage += "- "+myName+"<br><br>"; // or a dash if not checked
	    			}	
	    		}
	    	}	    	
		}
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name_app) + " " + title);
        // EXTRA_HTML_TEXT exists only from Jelly Bean on; EXTRA_TEXT below carries the same styled
        // text for every version.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        	emailIntent.putExtra(Intent.EXTRA_HTML_TEXT, Html.fromHtml(emailMessage+"</body></html>"));
        }
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailMessage+"</body></html>"));
		try {	    	
	    	// Without any app that can take the send intent, the ActivityNotFoundException becomes
	    	// a short toast.
	    	startActivity(Intent.createChooser(emailIntent, getString(R.string.SendEmail)));
		} catch(ActivityNotFoundException ex) {
			Toast.makeText(this, getString(R.string.NoEmailClients), Toast.LENGTH_SHORT).show();	
		}    			
	}	
    
	/**
	 * Clears items, then for each category in order adds a header if the name is not empty,
	 * followed by one ListsItem per database row, and notifies the adapter once. The section
	 * counter moves on for every category, named or not, so it equals the category's index. For
	 * example, categories ("", 5) and ("Bags", 7) with one item each give [item, "Bags", item]
	 * with sections 0 and 1.
	 */
	public void refreshList() {
		items.clear();
    	
		// counter to record which section the items are in 
		int section = 0;

		// get the items from the DB and add them
		for(String[] categories : listCategoriesAndIds) {
			String categoryName = categories[0]; 
			String categoryId = categories[1]; // look up items by this ID
			if(!categoryName.equals("")) { // if it's empty, there is no section header
				items.add(new SectionListsItem(categoryName));
			}
			
			// get the items for THIS section
			DataBaseHelper dbHelper = DataBaseHelper.getInstance(this);
			ArrayList<String[]> myItems = dbHelper.getListItemsForCategory(Integer.valueOf(categoryId));
			
			for(String[] item : myItems) {
				String myName= item[0];
				String myId = item[1];
				// record the section for each item 
				itemSectionIds.put(Integer.valueOf(myId), section);
				String checkedString = item[2];
				
				// Flags are stored as text; only the value 1 counts as true, and any other number
				// counts as false.
				Integer checkedInt = Integer.valueOf(checkedString);
				boolean checked = false;
				if(checkedInt == 1) {
					checked = true;
				}
				
				boolean custom = false;
				String customString = item[3];
				Integer customInt = Integer.valueOf(customString);
				if(customInt == 1) {
					custom = true;
				}
	    		items.add(new ListsItem(myName, Integer.valueOf(myId), checked, custom));
			}
			section++;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Simulates a click at index, using a new row view from the adapter; index is also passed as
	 * the row id.
	 */
	public static void item_selection_from(int index) {
    	lv.performItemClick(lv.getAdapter().getView(index, null, null), index, index); // need to pass it the correct position with the 3rd param 
    }
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
    	@Override
        public boolean onDown(MotionEvent e) {
    		// Any new touch hides a delete button that is showing before any new gesture is
    		// judged.
    		if(deleteButton != null) {
    			deleteButton.setVisibility(View.INVISIBLE);
    			deleteButton = null;
    		}
          	// Returning false leaves the touch unconsumed, because onTouch hands this result back
          	// to the ListView.
          	return false;
          }
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
        	try {
        		// The signed deltas are compared by absolute value, so a swipe in either direction
        		// is accepted.
        		float deltaX = e2.getX() - e1.getX();
    		    float deltaY = e1.getY() - e2.getY();
                	
            	if (Math.abs(deltaY) < SWIPE_MAX_OFF_PATH
                        && Math.abs(velocityX) >= SWIPE_THRESHOLD_VELOCITY  
                        && Math.abs(deltaX) >=  SWIPE_MIN_DISTANCE
                        ) {
                	// The position under the fling's start point indexes items, which is in
                	// adapter order. pointToPosition returns -1 off any row, and the resulting
                	// exception ends up in the catch block below.
                	AbstractListsItem itemToDelete = items.get(lv.pointToPosition((int) e1.getX(), (int) e1.getY()));
                	int itemDatabaseId = itemToDelete.getId();

                    // Headers report isCustom false and rows with id -1 are excluded, so only
                    // custom items reveal a delete button.
                    if(itemDatabaseId != -1 && itemToDelete.isCustom()) { // only non-default items can be deleted
            			
                    	itemToDeleteId = itemDatabaseId;

                    	// adjust relative to scroll position
                    	int adjustedID = lv.pointToPosition((int) e1.getX(), (int) e1.getY()) - lv.getFirstVisiblePosition();
                    	View child = lv.getChildAt(adjustedID);
                    	Button delete = (Button) child.findViewById(R.id.button_delete);
                    	delete.setOnClickListener(ListsDetail.this);
                    	deleteButton = delete;
                    	deleteButton.setVisibility(View.VISIBLE);
                    	Drawable exButton = delete.getBackground();
                    	// Multiplying by red tints the button's existing background instead of
                    	// replacing it.
                    	exButton.setColorFilter(Color.RED, android.graphics.PorterDuff.Mode.MULTIPLY);
                    }
                }
            }
            catch (Exception e) {
                // nothing
            }
            return false;
        }
    }
    @Override
	public boolean onTouch(View v, MotionEvent event) {
    	// Passes every list touch to the detector and returns its verdict to the ListView.
    	return gestureDetector.onTouchEvent(event);
	}
    @Override
	protected void onStart() {
		super.onStart();
		// Starts the FlurryAgent analytics session with a timed event that carries the list title;
		// onStop ends both.
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		Map<String, String> myMap = new HashMap<String, String>();
		myMap.put("title", title);
		FlurryAgent.logEvent("Lists Detail", myMap, true);
	}
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Lists Detail");
		FlurryAgent.onEndSession(this);
	}
 }
