/*
 * Fills a goods Spinner with a sub-list chosen by a category index, and turns a selected position
 * back into an id string, for three menu groups. Each show method maps item to a String array from
 * ArrayData and wraps it in an ArrayAdapter using the platform's simple spinner layouts. The
 * matching get method uses the same item numbering to read the Id array paired by name with it. No
 * state is kept between calls, so the get call must use the same item that the show call used,
 * with a pos inside that array.
 */
package hz.gsq.sbn.sb.util.ext;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import hz.gsq.sbn.sb.data.ArrayData;

public class LinkedMenu {
/**二手**/	
	public static void showSecond(Context context, int item, Spinner spinnerGoods) {
		// Only item values 0 to 15 pick an array. Items 2 and 10 get an empty array, so the
		// spinner shows no choices, and any other value leaves strings null.
		String[] strings = null;
		if (item == 0) {
			strings = ArrayData.array_seTransfer_sybg;
		}
		if (item == 1) {
			strings = ArrayData.array_seTransfer_myet;
		}
		if (item == 2) {
			strings = new String[0];
		}
		if (item == 3) {
			strings = ArrayData.array_seTransfer_jydq;
		}
		if (item == 4) {
			strings = ArrayData.array_seTransfer_jjry;
		}
		if (item == 5) {
			strings = ArrayData.array_seTransfer_fsxb;
		}
		if (item == 6) {
			strings = ArrayData.array_seTransfer_dzsm;
		}
		if (item == 7) {
			strings = ArrayData.array_seTransfer_essj;
		}
		if (item == 8) {
			strings = ArrayData.array_seTransfer_esbb;
		}
		if (item == 9) {
			strings = ArrayData.array_seTransfer_scjn;
		}
		if (item == 10) {
			strings = new String[0];
		}
		if (item == 11) {
			strings = ArrayData.array_seTransfer_dnwl;
		}
		if (item == 12) {
			strings = ArrayData.array_seTransfer_tsyd;
		}
		if (item == 13) {
			strings = ArrayData.array_seTransfer_xzlp;
		}
		if (item == 14) {
			strings = ArrayData.array_seTransfer_wpjh;
		}
		if (item == 15) {
			strings = ArrayData.array_seTransfer_qtwp;
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item , strings);
		
		// The closed spinner uses simple_spinner_item, while the opened list uses the dropdown row
		// layout set here.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Setting a new adapter replaces whatever list the spinner showed before, so each category
		// change rebuilds its choices.
		spinnerGoods.setAdapter(adapter);
	}

	/**
	 * Reads the id at pos from the Id array paired by name with the array showSecond shows for the
	 * same item. For example, item 1 with pos 3 returns array_seTransfer_myetId[3]. pos must be a
	 * valid index there, or the array access throws.
	 */
	public static String getSecondId(Context context, int item, int pos) {
		// Starts null, so an item outside 0 to 15 returns null. Items 2 and 10 return an empty
		// string without reading pos.
		String goods_idText = null;
		if (item == 0) {
			goods_idText = ArrayData.array_seTransfer_sybgId[pos];
		}
		if (item == 1) {
			goods_idText = ArrayData.array_seTransfer_myetId[pos];
		}
		if (item == 2) {
			goods_idText = "";
		}
		if (item == 3) {
			goods_idText = ArrayData.array_seTransfer_jydqId[pos];
		}
		if (item == 4) {
			goods_idText = ArrayData.array_seTransfer_jjryId[pos];
		}
		if (item == 5) {
			goods_idText = ArrayData.array_seTransfer_fsxbId[pos];
		}
		if (item == 6) {
			goods_idText = ArrayData.array_seTransfer_dzsmId[pos];
		}
		if (item == 7) {
			goods_idText = ArrayData.array_seTransfer_essjId[pos];
		}
		if (item == 8) {
			goods_idText = ArrayData.array_seTransfer_esbbId[pos];
		}
		if (item == 9) {
			goods_idText = ArrayData.array_seTransfer_scjnId[pos];
		}
		if (item == 10) {
			goods_idText = "";
		}
		if (item == 11) {
			goods_idText = ArrayData.array_seTransfer_dnwlId[pos];
		}
		if (item == 12) {
			goods_idText = ArrayData.array_seTransfer_tsydId[pos];
		}
		if (item == 13) {
			goods_idText = ArrayData.array_seTransfer_xzlpId[pos];
		}
		if (item == 14) {
			goods_idText = ArrayData.array_seTransfer_wpjhId[pos];
		}
		if (item == 15) {
			goods_idText = ArrayData.array_seTransfer_qtwpId[pos];
		}
		return goods_idText;
	}

/**圈宠**/
	public static void showPet(Context context, int item, Spinner spinnerGoods) {
		// Items 0 to 7 each pick one pet array; any other value leaves strings null.
		String[] strings = null;
		if (item == 0) {
			strings = ArrayData.array_pet_gsye;
		}
		if (item == 1) {
			strings = ArrayData.array_pet_wsne;
		}
		if (item == 2) {
			strings = ArrayData.array_pet_cwgg;
		}
		if (item == 3) {
			strings = ArrayData.array_pet_cwmm;
		}
		if (item == 4) {
			strings = ArrayData.array_pet_cwyp;
		}
		if (item == 5) {
			strings = ArrayData.array_pet_cwfw;
		}
		if (item == 6) {
			strings = ArrayData.array_pet_qzzs;
		}
		if (item == 7) {
			strings = ArrayData.array_pet_qtcw;
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item , strings);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerGoods.setAdapter(adapter);
	}

	/**
	 * Same lookup as getSecondId, but for the pet arrays: it reads the Id array that pairs with
	 * showPet's array, at index pos.
	 */
	public static String getPetId(Context context, int item, int pos) {
		// Starts empty rather than null, so an item outside 0 to 7 returns an empty string.
		String goods_idText = "";
		if (item == 0) {
			goods_idText = ArrayData.array_pet_gsyeId[pos];
		}
		if (item == 1) {
			goods_idText = ArrayData.array_pet_wsneId[pos];
		}
		if (item == 2) {
			goods_idText = ArrayData.array_pet_cwggId[pos];
		}
		if (item == 3) {
			goods_idText = ArrayData.array_pet_cwmmId[pos];
		}
		if (item == 4) {
			goods_idText = ArrayData.array_pet_cwypId[pos];
		}
		if (item == 5) {
			goods_idText = ArrayData.array_pet_cwfwId[pos];
		}
		if (item == 6) {
			goods_idText = ArrayData.array_pet_qzzsId[pos];
		}
		if (item == 7) {
			goods_idText = ArrayData.array_pet_qtcwId[pos];
		}
		return goods_idText;
	}	
	
/**百科**/
	public static void showLifeEncy(Context context, int item, Spinner spinnerGoods) {
		// Only items 0 to 2 pick an array; other values leave strings null.
		String[] strings = null;
		if (item == 0) {
			strings = ArrayData.array_lifeEncy_jkys;
		}
		if (item == 1) {
			strings = ArrayData.array_lifeEncy_shbk;
		}
		if (item == 2) {
			strings = ArrayData.array_lifeEncy_cyfh;
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item , strings);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerGoods.setAdapter(adapter);
	}	
	
	/**
	 * Pairs with showLifeEncy: item picks the Id array and pos indexes it. An item outside 0 to 2
	 * returns the empty starting value.
	 */
	public static String getLifeEncyId(Context context, int item, int pos) {
		String goods_idText = "";
		if (item == 0) {
			goods_idText = ArrayData.array_lifeEncy_jkysId[pos];
		}
		if (item == 1) {
			goods_idText = ArrayData.array_lifeEncy_shbkId[pos];
		}
		if (item == 2) {
			goods_idText = ArrayData.array_lifeEncy_cyfhId[pos];
		}
		return goods_idText;
	}

}
