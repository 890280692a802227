/*
 * Holds app-wide settings and play state in one eagerly created instance that every caller reaches
 * through getInstance, since the constructor is private. The help and info screens read the ad
 * flag before building banners and set the play flag on create, and the ball generator polls the
 * drop count and dismiss flag on every movement tick.
 */
package jp.co.elvoro.id1209010001.jogesayu;

import android.os.Parcelable;

public class GlobalVar {
	private boolean adsEnable;
	private boolean isHome;
	private boolean isPlay;
	private int gridSizeX;
	private int gridSizeY;
	private Parcelable listState;
	/**
	 * A value of zero makes each moving ball built by JamaDamaGen play its exit animation on its
	 * next tick.
	 */
	private int dropCount;
	private boolean dismissJama = false;

	public boolean getIsHome() {
		return this.isHome;
	}

	public void setIsHome(boolean value) {
		isHome = value;
	}
	
	public boolean getPlay() {
		return this.isPlay;
	}

	public void setPlay(boolean value) {
		isPlay = value;
	}
	
	public int getGridSizeX() {
		return this.gridSizeX;
	}
	
	public int getGridSizeY() {
		return this.gridSizeY;
	}

	public void setGridSizeX(int size) {
		gridSizeX = size;
	}
	
	public void setGridSizeY(int size) {
		gridSizeY = size;
	}
	
	public void setListState(Parcelable state) {
		this.listState = state;
	}
	
	public Parcelable getListState() {
		return listState;
	}
	
	public void setDropCount(int count) {
		dropCount = count;
	}
	
	public int getDropCount() {
		return dropCount;
	}
	
	public void setDismissJama(boolean value) {
		dismissJama = value;
	}
	
	public boolean isDismissJama() {
		return dismissJama;
	}
	
	public void setAdsEnable(boolean value) {
		adsEnable = value;
	}
	
	public boolean isAdsEnable() {
		return adsEnable;
	}

	private static GlobalVar instance = new GlobalVar();

	private GlobalVar() {
	}

	public static GlobalVar getInstance() {
		return instance;
	}
}
