/*
 * Drives a browsable pattern catalogue as a four-level screen state machine: depth 0 is the home
 * screen, 1 lists categories, 2 lists patterns and 3 shows one pattern in detail. onCreate loads
 * parallel string and drawable arrays from resources, builds index tables that map each category's
 * products to one absolute position, wires the buttons, and then calls fill_list, which redraws
 * whatever depth, currentCategory and currentProduct describe. Every handler only changes that
 * shared state and then calls fill_list again. The adapter turns each list entry's absolute index
 * into a row with its icon and text.
 */
package com.alvoza.lucypatterns;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class MainActivity extends ListActivity {
	public Resources res;
	Context theApp = this;
	
	/**
	 * Holds 0 to 3 as above; the back button never lowers it below 0, and fill_list draws nothing
	 * for other values.
	 */
	public int depth = 0; // which set of buttons to display
	public int saved_depth = 0;
	/**
	 * -1 means the list spans all patterns rather than one category; otherwise it indexes
	 * vCategoryNames and linearPosition.
	 */
	public int currentCategory = -1;
	/**
	 * An absolute product position, used directly as the index into vProductNames, the other
	 * per-product arrays and vDrawablePix.
	 */
	public int currentProduct = -1;
	/**
	 * 0 shows the detail image at most 80 pixels, 1 at most 400; it is saved and restored so the
	 * size survives recreation.
	 */
	public int largeimagetoggle = 0;
	/**
	 * A field rather than a local, because the Runnable posted in fill_list reads it only later,
	 * when it runs.
	 */
	public int tempCurrentProduct = 0;
	/**
	 * linearPosition is an array of category arrays (of products) derived from a given set of product to 
	 * answer the question: what is the absolute position of this product of this category?
	 * 
	 */
	int[][] linearPosition = null;
	/**
	 * Reverse of linearPosition: for each absolute position, the category it belongs to. Its
	 * length is also the total count the all-patterns navigation wraps on.
	 */
	int[] inCategory = null;
	String[][] v_Product_IDs = null; // product ids organized by category
	tProductAdapter t_adapter = null;
	ArrayList<tProduct> tProducts = null;

	Button previousButton = null;
	Button nextButton = null;
	Button toggleButton = null;

	ImageView spcImage = null;
	ListView listView = null;
	LinearLayout listFrame = null;
	LinearLayout bigImageBox = null;
	LinearLayout specialBtns = null;
	LinearLayout specificLayout = null;
	LinearLayout homeTop = null;
	LinearLayout homeBottom = null;

	Drawable doubleRightArrow = null;
	Drawable globe = null;
	Drawable wishDraw = null;
	Drawable ownedDraw = null;
	Drawable plusDraw = null;
	Drawable minusDraw = null;
	
	

	/**
	 * Arrays loaded from the application resources.
	 */
	public TypedArray vDrawablePix = null;  
	public String[] vCategoryNames = null;
	public String[] vCategoryAbbreviations = null;
	public String[] vProductNames = null;
	public String[] vProductOneLiners = null;
	public String[] vProductBlurbs = null;
	public String[] vProductYarn = null;
	public String[] vProductNeedles = null;
	public String[] vProductTechniques = null;
	
	
	/**
	 * Parses the text into a Uri and hands it to whatever app handles ACTION_VIEW; startActivity
	 * throws ActivityNotFoundException if none does.
	 */
	public void webAccess(String url) {
		Uri uriUrl = Uri.parse(url);
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		startActivity(launchBrowser);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Save UI state changes to the savedInstanceState.
		// This bundle will be passed to onCreate if the process is killed and restarted.
		super.onSaveInstanceState(savedInstanceState);

		// These keys must match the ones read back in onCreate; saved_depth is stored too but only
		// written elsewhere.
		savedInstanceState.putInt("depth", depth);
		savedInstanceState.putInt("saved_depth", saved_depth);
		savedInstanceState.putInt("currentCategory", currentCategory);
		savedInstanceState.putInt("currentProduct", currentProduct);
		savedInstanceState.putInt("largeimagetoggle", largeimagetoggle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// State is restored before any view is built, so the fill_list call at the end of onCreate
		// redraws the same screen and product.
		if (savedInstanceState != null){
			// Restore UI state from the savedInstanceState.
			depth = savedInstanceState.getInt("depth");
			saved_depth = savedInstanceState.getInt("saved_depth");
			currentCategory = savedInstanceState.getInt("currentCategory");
			currentProduct = savedInstanceState.getInt("currentProduct");
			largeimagetoggle = savedInstanceState.getInt("largeimagetoggle");
		}
		
		setContentView(R.layout.activity_main);

		res = getResources();

		homeTop = (LinearLayout) findViewById(R.id.homeTop);
		specialBtns = (LinearLayout) findViewById(R.id.specialBtns);

		spcImage = (ImageView) findViewById(R.id.specialImage);

		listFrame = (LinearLayout) findViewById(R.id.listframe);
		homeBottom = (LinearLayout) findViewById(R.id.homeBottom);
		
		specificLayout = (LinearLayout) findViewById(R.id.specificLayout);

		vDrawablePix = res.obtainTypedArray(R.array.vDrawablePix);
		vCategoryNames = res.getStringArray(R.array.categories);
		vCategoryAbbreviations = res.getStringArray(R.array.cats);
		vProductNames = res.getStringArray(R.array.name);
		vProductOneLiners = res.getStringArray(R.array.one_liner);
		vProductBlurbs  = res.getStringArray(R.array.app_about);
		vProductYarn  = res.getStringArray(R.array.app_yarn);
		vProductNeedles  = res.getStringArray(R.array.app_needles);
		vProductTechniques  = res.getStringArray(R.array.app_techniques);
		
		// This is sized by the abbreviations, but the loop below walks vCategoryNames, so both
		// arrays must have the same length.
		v_Product_IDs = new String[vCategoryAbbreviations.length][];
		// getIdentifier returns 0 if an abbreviation names no array resource, and getStringArray
		// then throws, so every abbreviation needs a matching array.
		for(int i=0; i<vCategoryAbbreviations.length; i++) {
			// look up each category's product id array by its abbreviation
			v_Product_IDs[i]= res.getStringArray(theApp.getResources().getIdentifier(vCategoryAbbreviations[i], "array", theApp.getPackageName()));
		}
		doubleRightArrow = res.getDrawable(R.drawable.a_double_green_arrow_right);
		globe = res.getDrawable(R.drawable.a_web_44);
		
		// Products are numbered in category order; for example, categories with 2 and 3 ids give
		// linearPosition {{0,1},{2,3,4}} and inCategory {0,0,1,1,1}.
		linearPosition = new int[vCategoryNames.length][];// absolute position for each category and the products of that category
		// Sized by the product names, so the total number of ids over all categories must not
		// exceed that length, or the fill loop overruns it.
		inCategory = new int[vProductNames.length];// for each absolute position what is the corresponding category
		int t_abs_pos = 0;
		for(int i=0; i<vCategoryNames.length; i++) {
			linearPosition[i] = new int[v_Product_IDs[i].length];
			for(int j=0; j<v_Product_IDs[i].length; j++) {
				// key = category val = absolute position of pattern
				linearPosition[i][j] = t_abs_pos;
				// key = absolute position of pattern val = category
				inCategory[t_abs_pos] =	i;			
				t_abs_pos++;
			}
		}
		


		nextButton = (Button) findViewById(R.id.nextButton);
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Moves forward with wrap-around, within all products when no category is chosen,
				// else within the current category's contiguous block.
				currentProduct++;
				if(currentCategory == -1) 
				{
					if (currentProduct >= inCategory.length) {
						currentProduct = 0;
					}
				} else {
					// Compares against the category's last absolute position; for a block {2,3,4},
					// stepping from 4 to 5 exceeds 4 and wraps to 2.
					if(currentProduct > linearPosition[currentCategory][v_Product_IDs[currentCategory].length-1])
						currentProduct = linearPosition[currentCategory][0];
				}
				fill_list();
			}
		});
		
		toggleButton = (Button) findViewById(R.id.toggleButton);
		// Flips between the two image sizes. The button background is set to shrink when the image
		// is large and to grow when it is small.
		toggleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Image view
				spcImage.setImageDrawable(vDrawablePix.getDrawable(currentProduct));
				// Center the image
				spcImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				spcImage.setAdjustViewBounds(true);
				if (largeimagetoggle == 0) {
					largeimagetoggle = 1;
					spcImage.setMaxWidth(400);
					spcImage.setMaxHeight(400);
					v.setBackgroundDrawable(res.getDrawable(R.drawable.a_shrink));
				}
				else {
					largeimagetoggle = 0;
					spcImage.setMaxWidth(80);
					spcImage.setMaxHeight(80);
					v.setBackgroundDrawable(res.getDrawable(R.drawable.a_grow));
				}
			}
		});

		previousButton = (Button) findViewById(R.id.previousButton);
		previousButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Mirror of the next button: going below the first position wraps to the last,
				// either overall or within the current category's block.
				currentProduct--;
				if(currentCategory == -1) 
				{
					if (currentProduct < 0) {
						currentProduct = inCategory.length-1;
					}
				} else {
					if(currentProduct < linearPosition[currentCategory][0])
						currentProduct = linearPosition[currentCategory][v_Product_IDs[currentCategory].length-1];
				}
				fill_list();
			}
		});

		Button lucyButton = (Button) findViewById(R.id.lucyButton);
		lucyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Jumps straight to the all-patterns list at the first product, skipping the
				// category list.
				currentCategory = -1;
				currentProduct = 0;
				depth = 2;
				fill_list();
			}
		});
		
		Button listButton = (Button) findViewById(R.id.listButton);
		listButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentCategory = -1;
				currentProduct = 0;
				// Records the depth left behind; only this assignment and the saved state touch
				// saved_depth.
				saved_depth = depth;
				depth = 1;
				fill_list();
			}
		});
		
		/*** Back button ***/
		Button backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Going back from detail (3) to the list (2) keeps currentProduct, so the list
				// scrolls to the pattern just viewed; lower levels reset it to 0.
				if (depth > 0) {
					depth -= 1;
				}
				if (depth < 2)
					currentProduct = 0;
				fill_list();
			}
		});
		
		
		/*** Website button ***/
		Button webButton = (Button) findViewById(R.id.webButton);
		webButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				webAccess("http://patterns-site.example/index.php?displaytype=tablet");
			}
		});
		

		listView = getListView();
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A row tap drills one level deeper; taps at other depths are ignored.
				if (depth == 1) {
					depth = 2;
					currentCategory = position; 
					// Starts the category at its first product, so the depth-2 list scrolls to its
					// top row.
					currentProduct = linearPosition[currentCategory][0];
					fill_list();
				}
				else if (depth == 2) {
					depth = 3;
					// The row position is translated through the list item, because at depth 2 row
					// positions and absolute product positions differ unless all patterns are
					// shown.
					currentProduct = tProducts.get(position).getProductIndex();
					
					fill_list();
					
					// After fill_list has drawn depth 3, the image and toggle icon are set again
					// to match largeimagetoggle.
					toggleButton.setBackgroundDrawable(res.getDrawable(R.drawable.a_grow));
					spcImage.setImageDrawable(vDrawablePix.getDrawable(currentProduct));
					int t_size = 80;
					if (largeimagetoggle == 1) {
						t_size = 400;
						toggleButton.setBackgroundDrawable(res.getDrawable(R.drawable.a_shrink));
					}
					spcImage.setMaxWidth(t_size);
					spcImage.setMaxHeight(t_size);
					spcImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					spcImage.setAdjustViewBounds(true);
				}
			}
		});

		// This list backs the adapter; fill_list refills it and then notifies the adapter.
		tProducts = new ArrayList<tProduct>();
		t_adapter = new tProductAdapter(this,R.layout.list_row, tProducts);

		setListAdapter(t_adapter);

		fill_list();
	}

	// Represents tProducts of the catalogue on the screen for the list adapter
	private class tProduct { 
		/**
		 * Absolute product position; at depth 1 it is the first product of the row's category and
		 * supplies that row's icon.
		 */
		private int productIndex;
		public int getProductIndex() {
			return productIndex;
		}
		public void setProductIndex(int productIndex) {
			this.productIndex = productIndex;
		}
	}
	
	/**
	 * Builds list rows from the shared depth: a category name with a large icon at depth 1, a
	 * pattern name and one-liner with a smaller icon at depth 2.
	 */
	private class tProductAdapter extends ArrayAdapter<tProduct> {
		private ArrayList<tProduct> items;

		public tProductAdapter(Context context, int textViewResourceId, ArrayList<tProduct> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View myView = convertView;
			// Inflates a row only when the list offers no recycled view to reuse.
			if (myView == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				myView = vi.inflate(R.layout.list_row, null);
			}
			tProduct p = items.get(position);
			if (p != null) {
				ImageView t_arrow =  (ImageView) myView.findViewById(R.id.categoryrighticon);
				ImageView listIconView = (ImageView) myView.findViewById( R.id.listIcon);
				int t_index = p.getProductIndex();
				
				TextView topText = (TextView) myView.findViewById( R.id.listTopText );
				TextView bottomText = (TextView) myView.findViewById( R.id.listBottomText );

				// Only depths 1 and 2 fill rows; fill_list leaves the list empty at every other
				// depth, so no row is drawn then.
				if(depth == -3) {
					// do nothing
				}
				else if(depth == -2) {
					// do nothing
				}
				else if(depth == -1) { 
					// do nothing
				}
				else if(depth == 1) { 
					// Category rows are added in category order, so the row position is the
					// category index, while t_index is only that category's first product.
					topText.setText(vCategoryNames[position]);
					bottomText.setText("");
					listIconView.setImageDrawable(vDrawablePix.getDrawable(t_index));
					listIconView.setMaxWidth(100);
					listIconView.setMinimumWidth(100);
					listIconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					listIconView.setAdjustViewBounds(true);
					t_arrow.setImageDrawable(doubleRightArrow);
					t_arrow.setVisibility(View.VISIBLE);
				}
				else if(depth == 2) {
					topText.setText(Html.fromHtml(vProductNames[t_index]));
					bottomText.setText(Html.fromHtml(vProductOneLiners[t_index]));
					listIconView.setImageDrawable(vDrawablePix.getDrawable(t_index));
					listIconView.setMaxWidth(70);
					listIconView.setMinimumWidth(70);
					listIconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					listIconView.setAdjustViewBounds(true);
					t_arrow.setImageDrawable(doubleRightArrow);
					t_arrow.setVisibility(View.VISIBLE);
				}
			}
			return myView;
		}
	}

	public void fill_list() {
		// Every call starts from an empty list and hides all screen sections, then shows only what
		// the current depth needs.
		t_adapter.clear();
		tProducts.clear();

		listFrame.setVisibility(View.VISIBLE);
		homeTop.setVisibility(View.GONE);
		homeBottom.setVisibility(View.GONE);
		specificLayout.setVisibility(View.GONE);
		
		if (depth == 0) { // Main menu
			// Leave these linearLayouts visible/shown.
			homeTop.setVisibility(View.VISIBLE);
			homeBottom.setVisibility(View.VISIBLE);
			listFrame.setVisibility(View.GONE);
		}
		else if (depth == 1) { // category list
			((TextView)findViewById(R.id.categoryListHead)).setText("Please Select Pattern Group");
			// One entry per category, holding the absolute position of its first product, which
			// gives the row its icon.
			for(int i=0; i<vCategoryNames.length; i++) {
				tProduct p = new tProduct();
				p.setProductIndex(linearPosition[i][0]);
				tProducts.add(p);
			}
			// The selection reset is posted so it runs on the UI thread after this pass, once the
			// list has the new rows.
			t_adapter.notifyDataSetChanged();
			// scroll list back to top
			listView.clearFocus();
			listView.post(new Runnable() {
				public void run() {
					listView.setSelection(0);
				}
			});
		}
		else if (depth == 2) { // list all tProducts in a given category
			// In the all-patterns list, rows follow absolute order, so this value is already the
			// row to scroll to.
			tempCurrentProduct = currentProduct; //rem. the abs position so we can scroll to the right pattern when it's listed after the right category is chosen.
			if(currentCategory == -1) 
			{
				((TextView)findViewById(R.id.categoryListHead)).setText("All Patterns");
				// then you need to fetch all catalogue products
				for(int i=0; i<vCategoryNames.length; i++) {
					// Adds every product in absolute order, so row i holds absolute position i.
					for(int j=0; j<v_Product_IDs[i].length; j++) {
						tProduct p = new tProduct();
						p.setProductIndex(linearPosition[i][j]);
						tProducts.add(p);
					}
				}
			}
			else if(currentCategory >= 0 && currentCategory < vCategoryNames.length)
			{
				((TextView)findViewById(R.id.categoryListHead)).setText(vCategoryNames[currentCategory]);
				// then fetch the tProducts of this category
				for(int j=0; j<v_Product_IDs[currentCategory].length; j++) {
					tProduct p = new tProduct();
					// Converts the absolute position into a row within the category; with the
					// block {2,3,4} and currentProduct 4, the scroll target becomes row 2.
					if (linearPosition[currentCategory][j] == currentProduct) {
						tempCurrentProduct = j;
					}
					p.setProductIndex(linearPosition[currentCategory][j]);
					tProducts.add(p);
				}
			}
			
			// check for valid position
			if (tempCurrentProduct < 0 || tempCurrentProduct >= tProducts.size()) {
				tempCurrentProduct = 0;
			}
			
			t_adapter.notifyDataSetChanged();
			// scroll list to matching selected pattern
			listView.clearFocus();
			listView.post(new Runnable() {
				public void run() {
					listView.setSelection(tempCurrentProduct);
				}
			});
		} else if (depth == 3) { // list single product
			// The detail view replaces the list; all text and the image are indexed directly by
			// the absolute currentProduct.
			listFrame.setVisibility(View.GONE);
			specificLayout.setVisibility(View.VISIBLE);
			((ScrollView)findViewById(R.id.specificLayoutScroll)).fullScroll(ScrollView.FOCUS_UP);
			((TextView)findViewById(R.id.aboutBottomText)).setText(Html.fromHtml(vProductBlurbs[currentProduct]));
			((TextView)findViewById(R.id.techsBottomText)).setText(Html.fromHtml(vProductTechniques[currentProduct]));
			((TextView)findViewById(R.id.yarnBottomText)).setText(Html.fromHtml(vProductYarn[currentProduct]));
			((TextView)findViewById(R.id.needlesBottomText)).setText(Html.fromHtml(vProductNeedles[currentProduct]));
			// The icon is reset to grow and changed to shrink only when the large size is active,
			// so it always matches the size applied below.
			toggleButton.setBackgroundDrawable(res.getDrawable(R.drawable.a_grow));
			spcImage.setImageDrawable(vDrawablePix.getDrawable(currentProduct));
			int t_size = 80;
			if (largeimagetoggle == 1) {
				t_size = 400;
				toggleButton.setBackgroundDrawable(res.getDrawable(R.drawable.a_shrink));
			}
			spcImage.setMaxWidth(t_size);
			spcImage.setMaxHeight(t_size);
			spcImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			spcImage.setAdjustViewBounds(true);
			((TextView)findViewById(R.id.specificHead)).setText(Html.fromHtml(vProductNames[currentProduct]));
		}
	}
}
