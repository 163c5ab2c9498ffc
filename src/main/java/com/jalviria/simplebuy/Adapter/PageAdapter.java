/*
 * Builds the fragments and captions for one tabbed screen and serves them to a view pager; the tab
 * set type decides which screen. Each fragment gets a Bundle with its tab type, and the goods tabs
 * also get the parent id. The length of a string array of captions sets the tab count.
 * instantiateItem keeps mTabFragment pointing at the fragments actually shown, so refresh and
 * setAction act on those.
 */
package com.jalviria.simplebuy.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jalviria.simplebuy.Activity.BackupActivity;
import com.jalviria.simplebuy.Fragments.AboutFragment;
import com.jalviria.simplebuy.Fragments.BackupDropboxFragment;
import com.jalviria.simplebuy.Fragments.CatalogFragment;
import com.jalviria.simplebuy.Fragments.GoodsFragment;
import com.jalviria.simplebuy.Fragments.SimpleFragment;
import com.jalviria.simplebuy.R;
import com.jalviria.simplebuy.SBConstant;

public class PageAdapter extends FragmentStatePagerAdapter implements View.OnClickListener {

	private int mTabCount;
	private int mType;
	private Fragment[] mTabFragment;
	/**
	 * mTabCount equals mTabCaption.length, and the fragments filled in below must match that
	 * count.
	 */
	private String[] mTabCaption;
	

	public PageAdapter(Context pContext, int pType, FragmentManager fm, Integer pParentId) {
		super(fm);
		this.mType = pType;
		// pType picks the tab set. Any value other than the four TABS_ values leaves
		// mTabFragment and mTabCaption unset.
		if (pType == SBConstant.TABS_ABOUT) {
			// The about set fills indexes 0 and 1, so about_fragments needs exactly two entries.
			// With fewer, the second assignment throws; with more, getItem returns null for the
			// extra tabs.
			mTabCaption = pContext.getResources().getStringArray(R.array.about_fragments);
			mTabCount = mTabCaption.length;
			mTabFragment = new Fragment[mTabCount];
			
			Bundle bundle1 = new Bundle();
			bundle1.putInt("type", SBConstant.TAB_ABOUT);
			mTabFragment[0] = new AboutFragment();
			mTabFragment[0].setArguments(bundle1);

			Bundle bundle2 = new Bundle();
			bundle2.putInt("type", SBConstant.TAB_VERSION);
			mTabFragment[1] = new SimpleFragment();
			mTabFragment[1].setArguments(bundle2);
			
		} else if (pType == SBConstant.TABS_CATALOG) {
			mTabCaption = pContext.getResources().getStringArray(R.array.catalog_fragments);
			mTabCount = mTabCaption.length;
			mTabFragment = new Fragment[mTabCount];
			
			Bundle bundle1 = new Bundle();
			bundle1.putInt("type", SBConstant.TAB_CATALOG_ALL_2);
			mTabFragment[0] = new CatalogFragment();
			mTabFragment[0].setArguments(bundle1);
	        
			Bundle bundle2 = new Bundle();
			bundle2.putInt("type", SBConstant.TAB_CATALOG_FAVORITES);
			mTabFragment[1] = new CatalogFragment();
			mTabFragment[1].setArguments(bundle2);	
	        
		} else if (pType == SBConstant.TABS_GOODS) {
			
			// The goods set fills three tabs. All three are GoodsFragment and differ only in tab
			// type.
			mTabCaption = pContext.getResources().getStringArray(R.array.goods_fragments);
			mTabCount = mTabCaption.length;
			mTabFragment = new Fragment[mTabCount];
			
			Bundle bundle1 = new Bundle();
			bundle1.putInt("type", SBConstant.TAB_GOODS_ALL);
			// putInt unboxes pParentId, so TABS_GOODS needs a non-null parent id or this throws
			// NullPointerException.
			bundle1.putInt("parent_id", pParentId);
			mTabFragment[0] = new GoodsFragment();
			mTabFragment[0].setArguments(bundle1);
			
			Bundle bundle2 = new Bundle();
			bundle2.putInt("type", SBConstant.TAB_GOODS_TO_BUY);
			bundle2.putInt("parent_id", pParentId);
			mTabFragment[1] = new GoodsFragment();
			mTabFragment[1].setArguments(bundle2);
			 
			Bundle bundle3 = new Bundle();
			bundle3.putInt("type", SBConstant.TAB_GOODS_BOUGHT);
			bundle3.putInt("parent_id", pParentId);
			mTabFragment[2] = new GoodsFragment();
			mTabFragment[2].setArguments(bundle3);
			 
		} else if (pType == SBConstant.TABS_BACKUP) {
		
			// The backup set builds one tab, at index 0.
			mTabCaption = pContext.getResources().getStringArray(R.array.backup_fragments);
			mTabCount = mTabCaption.length;
			mTabFragment = new Fragment[mTabCount];
			
			Bundle bundle1 = new Bundle();
			bundle1.putInt("type", SBConstant.TAB_BACKUP_DROPBOX);
			mTabFragment[0] = new BackupDropboxFragment();
			mTabFragment[0].setArguments(bundle1);

		}
	}

	/**
	 * Calls onResume directly on the fragment at that index so that it reloads. pTab must be below
	 * mTabCount.
	 */
	public void refresh (int pTab) {
		mTabFragment[pTab].onResume();
	}
	
	public void setAction (int pAct) {
		// Only the link results are forwarded. The cast holds only when tab 0 is a
		// BackupDropboxFragment, which is the TABS_BACKUP set.
		if ((pAct == BackupActivity.ACT_LINK_ERROR) || (pAct == BackupActivity.ACT_LINK_OK)) {
			((BackupDropboxFragment) mTabFragment[0]).setAction(pAct);
		}
	}
	
	@Override
	public Fragment getItem(int position) {

		// Returns the prebuilt fragment. FragmentStatePagerAdapter calls this only when it holds
		// no fragment for the position.
		return mTabFragment[position];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// After the activity state is restored the pager shows restored fragments, not the
		// prebuilt ones, so refresh must reach the one that is shown.
		mTabFragment[position] = (Fragment) super.instantiateItem(container, position);
		return mTabFragment[position];
	}

	@Override
	public int getCount() {
		return mTabCount;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index inside the caption array. With two captions, position 3 maps
		// to caption 1.
		return mTabCaption[position % mTabCount];
	}

	@Override
	public void onClick(View view) {
	}

}
