/*
 * Computes scores from the combo count and ball scale: a per-ball base score, a bonus at set combo
 * counts, and a stepped value for counting a displayed score up toward the real one. Below 30
 * combos comboTable drives both the bonus and the base addition; from 30 upward, formulas are used
 * instead.
 */
package jp.co.elvoro.id1209010001.jogesayu;

/**
 * ゲーム時のスコア計算規則・ルールを掲載したクラス
 */

public class GameScorer {

	/**
	 * スコア係数（基礎得点）
	 * 
	 * <p>この値をボールの大きさで割ったものを基礎得点とする。</p>
	 * 
	 */
	
	private static int standardScore = 40;
	

	/**
	 * 多重連鎖加算・ボーナスリスト
	 * 
	 * 
	 * 30未満のコンボ数にはこの表を適用する。30以上では、10の倍数のときのみ、
	 * 20を引いた数の500倍の数値をボーナス得点とする。
	 * 
	 * 各行：{コンボ数(count)、基礎得点加算(base)、ボーナス得点(bonus)}
	 * 
	 */
	private static int[][] comboTable = {
			// Combo, base, bonus
			{3, 0, 500},
			{5, 3, 750},
			{10, 5, 1000},
			{15, 8, 1500},
			{20, 10, 2000},
			{25, 12, 3000},
			{30, 15, 4000},
	};

	
	/**
	 * 現在つながっているコンボ数でのボーナス得点取得
	 * 
	 * @param comboCount コンボの数
	 * @return ボーナス得点
	 */
	public int getBonusScoreAtCombo(int comboCount) {
		int bonus = 0;
		if(comboCount < 30) {
			// Only exact matches pay a bonus, so 5 gives 750 and 6 gives 0.
			for(int i=0; i<(comboTable.length); i++) {
				if(comboCount == comboTable[i][0]) {
					bonus = comboTable[i][2];
					return bonus;
				}
			}
		} else if(comboCount % 10 == 0) {
			// For example, 30 gives 5000 and 40 gives 10000, while 35 gives 0.
			bonus = (comboCount - 20)*500;
		}
		
		return bonus;
	}
	
	
	/**
	 * 現在つながっているコンボ数での基礎得点取得
	 * 
	 * @param comboCount コンボの数
	 * @param scaleValue ボールのサイズ
	 * @return 基礎得点
	 */
	public int getBaseScore(int comboCount, float scaleValue) {
		
		// Smaller balls score more: scale 0.5 gives 80 and scale 2.0 gives 20, truncated toward
		// zero.
		int baseScore = (int)(standardScore/scaleValue);

		if(comboCount < 30) {
			for(int i=0; i<(comboTable.length); i++) {
				// Adds the base of the first row whose count is at least comboCount. A count of 4
				// uses the 5 row (+3), 12 uses the 15 row (+8), and 0 to 3 add 0.
				if(comboCount <= comboTable[i][0]) {
					baseScore = baseScore + comboTable[i][1];
					return baseScore;
				}
			}
		} else {
			// Adds 8 per full ten combos, so 30 adds 24 and 47 adds 32.
			int baseNum = (comboCount / 10);
			baseScore = baseScore + (8*baseNum);
		}
		
		return baseScore;
	}
	
	
	/**
	 * 表示スコアの段階的な加算
	 * 
	 * @param scr 現在のスコア
	 * @param val 表示中のスコア値
	 * @return scrに達するまで段階的に加算した値
	 */
	public int getScoreValue(int scr, int val) {
		int add;
		
		if(val < scr) {
			// Steps by a tenth of the remaining gap, but by 4 once the gap drops below 100, and
			// never passes scr. A gap of 500 steps 50, a gap of 50 steps 4, and a gap of 3 lands
			// on scr.
			add = (scr - val)/10; 
			if(add < 10) {
				add = 4;
			}
			val += add;
			if(val > scr) {
				val = scr;
			}
		}
		// If val is already at or above scr, it is returned unchanged.
		return val;
	}

}
