/*
 * Builds the settings for a guitar equalizer display: a spectrum table, band values, a bitmap with
 * its measured size, a foreground drawable, a color and a duration. The createDefault and
 * createSelected factories read the current music type. When that type equals TYPE_UKELILI_INT,
 * they pick the alternate spectrum table and the alternate bitmap resources. They then pass
 * everything to initResources, which loads the resources from the application context.
 * selectBandValues makes the same choice for the band arrays.
 */
package com.evtania.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

import com.evtania.guitar.R;
import com.zhy.http.okhttp.utils.ImageSize;

import lib.tan8.global.TanApplication;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.ConfigUtil;

public class EqGuitarSetting {

	
	/**
	 * Holds 20 rows of 6 values each, and the third column is 375.0 in every row. The row count
	 * matches the 20 entries of defaultBandValues.
	 */
	private static double[][] defaultSpectrumTable = {
		{352.11615147968155,363.0494514599968,375.0,384.758910506841,396.09119779483655,406.383407141065},
		{351.4930312457706,362.8594174668986,375.0,385.06786829251195,396.8362096525762,407.53987554570637},
		{350.93830225704505,362.6902408632868,375.0,385.34291607731643,397.49945191617365,408.5694144913018},
		{350.4378520343395,362.5376177433943,375.0,385.59105116302067,398.0977976764838,409.4982157709876},
		{349.95151429079925,362.38929852926884,375.0,385.83218894695887,398.67927034593913,410.40082525753706},
		{349.4879736289875,362.2479317783056,375.0,386.062023397275,399.23348648401367,411.2611249244043},
		{349.0635136787102,362.1184835356202,375.0,386.27248070423894,399.74097713972145,412.0488934718169},
		{348.6531662075981,361.9933391987018,375.0,386.4759407094368,400.2315947045743,412.81047022609295},
		{348.2504177637288,361.8705123495042,375.0,386.6756329367606,400.713126758967,413.55794370714165},
		{347.8856644560736,361.7592729389101,375.0,386.8564862747143,401.14923126105856,414.2349008220537},
		{347.54479380546735,361.6553170611526,375.0,387.0254980250639,401.55678130170355,414.8675333639655},
		{347.2180356340262,361.555665089162,375.0,387.18751247364736,401.94745825149397,415.4739741127408},
		{346.91407454431356,361.46296558033356,375.0,387.3382235886088,402.3108786699035,416.0381050418343},
		{346.6101134546009,361.3702660715052,375.0,387.4889347035701,402.6742990883131,416.60223597092755},
		{346.3441475011023,361.28915400128034,375.0,387.62080692916135,402.9922919544215,417.09585053388423},
		{346.0781815476037,361.2080419310555,375.0,387.75267915475257,403.31028482052983,417.58946509684097},
		{345.82849922391125,361.13189590594646,375.0,387.87647757061376,403.608808735652,418.0528583600248},
		{345.6081274338696,361.0646887620458,375.0,387.9857431289607,403.87228853899904,418.46185328361753},
		{345.3649585620994,360.9905291549832,375.0,388.10631202092986,404.16302487372667,418.91315802689223},
		{345.1521857993005,360.92563949880326,375.0,388.21180980140275,404.4174191666134,419.3080496772575}
	};
	
	/**
	 * Holds 17 rows of 4 values each, which matches the 17 entries of alternateBandValues.
	 */
	private static double[][] alternateSpectrumTable = {
			{346.5,365,387,405},
			{343.5,365,387,406.5},
			{345.5,363,388.5,408},
			{345.5,363,388.5,409.5},
			{341.7,364.2,387.5,409.2},
			{340.8,364.2,387.5,410},
			{340.8,365,388.3,411.7},
			{340.8,364.2,387.5,411.7},
			{340,364.2,388.3,411.7},
			{340,364.2,388.3,413.3},
			{339.2,364.2,388.3,412.5},
			{339.1,363.3,388.3,414.2},
			{338.3,363.3,388.3,414.2},
			{337.5,363.3,389.2,414.3},
			{337.5,363.3,389.2,415},
			{337.5,363.5,390,415},
			{337.5,363.5,389.2,416.7}
	};

	public double[][] spectrum;
	public double imageHeight, imageWidth ,duration ;
	public int color;
	public Bitmap bitmap;
	public Drawable drawable;
	/**
	 * These ids are public and not final, so reassigning them changes what createSelected loads.
	 */
	public static int defaultDrawableId = R.drawable.l;
	public static int alternateDrawableId = R.drawable.m;
	
	/**
	 * Fills every field from the given ids. A bitmap that fails to decode is only logged and
	 * leaves bitmap unchanged. A drawableId of -1 gives an empty ShapeDrawable instead of a
	 * resource lookup.
	 */
	public void initResources(int bitmapId, int drawableId, double[][] spectrum, int color, int duration){
		ImageSize size = lib.tan8.util.ImgProcessUtil.getImageSize(bitmapId);
		// The size's b field goes to the height and its a field goes to the width.
		this.imageHeight = size.b;
		this.imageWidth = size.a;
		this.duration = duration;
		this.spectrum = spectrum;
		this.color = color;
		try {
			bitmap = BitmapFactory.decodeResource(TanApplication.getContext().getResources(), bitmapId);
		}catch (Exception e){
			Logger.logToFileWhenEnabled("guitarEq", new Throwable(e).toString());
		}

		try {
			if (drawableId == -1){
				drawable = new ShapeDrawable();
			} else {
				drawable = TanApplication.getContext().getResources().getDrawable(drawableId);
				// Logs whether the loaded drawable is the default one, as true or false.
				Logger.debug("setting", String.valueOf(drawableId == defaultDrawableId));
			}
		}catch (Exception e){
			Logger.logToFileWhenEnabled("guitarEq", new Throwable(e).toString());
		}
		
	}
	
	
	/**
	 * Passes -1 as the drawable id, so the result draws an empty ShapeDrawable. The color comes
	 * from the guitar_eq_classic circleColor setting, with "0, 255, 255" as the fallback, and the
	 * duration is 750.
	 */
	public static EqGuitarSetting createDefault(){
		EqGuitarSetting egs = new EqGuitarSetting();
		double[][] specTab = selectSpectrumTable();
		boolean isAlternate = CommonConstant.getMusicTypeNew() == CommonConstant.TYPE_UKELILI_INT;
		egs.initResources(isAlternate ? R.drawable.q: R.drawable.o, -1, specTab, ConfigUtil.getColor("guitar_eq_classic", "circleColor", "0, 255, 255"), 750);
		return egs;
	}
	
	public static EqGuitarSetting createSelected(boolean selected){
		EqGuitarSetting egs = new EqGuitarSetting();
		// true selects defaultDrawableId and false selects alternateDrawableId. The bitmap is
		// chosen separately, from p or n, according to the music type.
		int drawableId = selected ? defaultDrawableId : alternateDrawableId;
		double[][] specTab = selectSpectrumTable();

		boolean isAlternate = CommonConstant.getMusicTypeNew() == CommonConstant.TYPE_UKELILI_INT;
		egs.initResources(isAlternate ? R.drawable.p: R.drawable.n, drawableId, specTab, ConfigUtil.getColor("guitar_eq_classic", "circleColor", "0, 255, 255"), 750);
		return egs;
	}

	/**
	 * Uses the same music-type test as the factories, so a table and the matching band array
	 * always come from the same branch.
	 */
	private static double[][] selectSpectrumTable() {
		boolean isAlternate = CommonConstant.getMusicTypeNew() == CommonConstant.TYPE_UKELILI_INT;
		return isAlternate ? alternateSpectrumTable : defaultSpectrumTable;
	}

	/**
	 * Both arrays rise steadily from first entry to last.
	 */
	private static final double[] defaultBandValues = {398.7, 456.1, 507.2, 553.3, 598.1, 640.8, 679.9, 717.7, 754.8, 788.4, 819.8, 849.9, 877.9, 905.9, 930.4, 954.9, 977.9, 998.2,1020.6,1040.2};
	private static final double[] alternateBandValues = {502.1, 548.6, 592.1, 632.5, 667		, 705.7, 738.2, 770.7, 799.9, 827.4, 855.7, 880.7, 904.9, 924.9, 946.5, 966.5, 985.7};
	
	/**
	 * The result has 20 entries normally and 17 for the TYPE_UKELILI_INT type.
	 */
	public static double[] selectBandValues(){
		boolean isAlternate = CommonConstant.getMusicTypeNew() == CommonConstant.TYPE_UKELILI_INT;
		return isAlternate ? alternateBandValues : defaultBandValues;
	}
}
