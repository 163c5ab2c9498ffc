/*
 * Checks DataSource directly, without any screens: a list's sums and counts, which lists each
 * catalog filter returns and in what order, what copying does to the source and target lists, and
 * the item history behind the suggestions. setUp sets the static sort and display flags on
 * SimpleBuyApp before each test, because the order checks read results that these flags govern.
 * The helper list creates a list, finds its id by name among all lists, adds the items, and marks
 * the first pBought items bought.
 */
package com.jalviria.simplebuy;

import static org.junit.Assert.assertEquals;

import com.jalviria.simplebuy.DB.DataSource;
import com.jalviria.simplebuy.Struct.CatalogStatusStruct;
import com.jalviria.simplebuy.Struct.CatalogStruct;
import com.jalviria.simplebuy.Struct.GoodsStruct;
import com.jalviria.simplebuy.Struct.HistoryEditStruct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The rules that the list, item and copy screens rest on: sums and counts, list filters and
 * order, copies and the item history.
 */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {

	@Before
	public void setUp() {
		// listsAreFilteredAndOrderedByState expects the order these flags produce.
		SimpleBuyApp.mFlagListSort = SimpleBuyApp.OPT_LIST_STATE_AND_DATE;
		SimpleBuyApp.mFlagSort = SimpleBuyApp.OPT_SORT_ORDER_ADD;
		SimpleBuyApp.mFlagProductDown = false;
	}

	/** A new list holding the items pItems (name, count, unit id, price), the first pBought bought. */
	private static int list(String pName, boolean pFavourite, int pBought, Object... pItems) {
		DataSource.addCatalogNew(pName, true, pFavourite);
		// Stays -1 if no list has the name. If two lists share the name, the last one found is
		// used.
		int id = -1;
		for (CatalogStruct c : DataSource.getCatalog(SBConstant.TAB_CATALOG_ALL_2))
			if (c.mName.equals(pName)) id = c.mID;
		// Items come in groups of four, so pItems.length must be a multiple of 4. Each group must
		// be String, Float, Integer, Float to match the casts, or a ClassCastException is thrown.
		for (int i = 0; i < pItems.length; i += 4)
			DataSource.addProductNew(id, (String) pItems[i], (Float) pItems[i + 1], (Integer) pItems[i + 2], (Float) pItems[i + 3], "");
		List<GoodsStruct> goods = DataSource.getProductByCatalog(id, SBConstant.TAB_GOODS_ALL);
		// Items are marked in the order getProductByCatalog returns them.
		for (int i = 0; i < pBought; i++)
			DataSource.updateProductBuy(goods.get(i).mID);
		return id;
	}

	private static List<String> names(List<CatalogStruct> pLists) {
		List<String> names = new ArrayList<String>();
		for (CatalogStruct c : pLists) names.add(c.mName);
		return names;
	}

	@Test
	public void costsFollowUnitCoefficientsAndMarks() {
		// 1.5 for 1 L, and 80 for 100 g (unit 3, coefficient 100)
		int id = list("Dairy", false, 1, "Water", 2f, 4, 1.5f, "Cheese", 500f, 3, 80f);
		CatalogStatusStruct status = DataSource.getCatalogStatusByID(id);
		// Water is 2 L at 1.5 for 1 L, so it costs 3 and is bought. Cheese is 500 g at 80 for 100
		// g, so it costs 500 / 100 × 80 = 400. The total is 403, and the bought part is 3.
		assertEquals(3f, status.mCostCur, 0.001);
		assertEquals(403f, status.mCostMax, 0.001);
		assertEquals(1, status.mCountCur);
		assertEquals(2, status.mCountMax);

		CatalogStruct row = null;
		for (CatalogStruct c : DataSource.getCatalog(SBConstant.TAB_CATALOG_ALL_2))
			if (c.mID == id) row = c;
		// In the catalog row, mCost is 400, the unbought part, and mSum is the full 403.
		assertEquals(400f, row.mCost, 0.001);
		assertEquals(403f, row.mSum, 0.001);
		assertEquals(1, row.mCountCur);
	}

	@Test
	public void listsAreFilteredAndOrderedByState() {
		list("Empty", true, 0);
		list("Done", false, 1, "Tea", 1f, 0, 0f);
		int half = list("Half", true, 1, "Tea", 1f, 0, 0f, "Jam", 1f, 0, 0f);
		list("None", false, 0, "Tea", 1f, 0, 0f);

		// Lists with nothing bought (None and the default list, in either order) come first, then
		// Half, which is partly bought, then Empty, then Done, where everything is bought.
		List<String> all = names(DataSource.getCatalog(SBConstant.TAB_CATALOG_ALL_2));
		assertEquals(new HashSet<String>(Arrays.asList("None", "My first shopping list")),
				new HashSet<String>(all.subList(0, 2)));
		assertEquals(Arrays.asList("Half", "Empty", "Done"), all.subList(2, 5));
		// The favourites filter returns only Half and Empty, in the same order.
		assertEquals(Arrays.asList("Half", "Empty"), names(DataSource.getCatalog(SBConstant.TAB_CATALOG_FAVORITES)));
		// With half as the second argument, the set shows that both Half and Empty are missing.
		List<String> others = names(DataSource.getCatalog(SBConstant.TAB_CATALOG_ALL, half));
		assertEquals(new HashSet<String>(Arrays.asList("None", "My first shopping list", "Done")),
				new HashSet<String>(others));
	}

	@Test
	public void copiesStartUnboughtAndLeaveTheSource() {
		int from = list("From", false, 1, "Tea", 1f, 0, 2f, "Jam", 1f, 0, 0f);
		int to = list("To", false, 0);
		DataSource.copyCatalog(from, to);
		DataSource.copyGoods(DataSource.getProductByCatalog(from, SBConstant.TAB_GOODS_BOUGHT).get(0).mID, to);
		// copyCatalog adds both of From's items to To, and copyGoods adds Tea again, so To has 3
		// items to buy. From still has its 2 items with one bought.
		assertEquals(3, DataSource.getProductByCatalog(to, SBConstant.TAB_GOODS_TO_BUY).size());
		assertEquals(1, DataSource.getProductByCatalog(from, SBConstant.TAB_GOODS_BOUGHT).size());
		assertEquals(2, DataSource.getCatalogStatusByID(from).mCountMax);
	}

	@Test
	public void historyOffersTheLastValuesMostUsedFirst() {
		list("Shop", false, 0, "Mint", 1f, 0, 1f, "Milk", 1f, 0, 1f, "Milk", 2f, 4, 1.5f);
		// The filter mi matches both Mint and Milk. Milk, added twice, comes first.
		assertEquals(Arrays.asList("Milk", "Mint"), DataSource.getHistoryFilter("mi"));
		// The Milk entry holds the values from its last addition, 2 L at 1.5, not the first 1 at
		// 1.
		HistoryEditStruct milk = DataSource.getHistory("mi").get(0);
		assertEquals(2f, milk.mCount, 0.001);
		assertEquals("L", milk.mMeasure);
		assertEquals(1.5f, milk.mPrice, 0.001);
	}
}
