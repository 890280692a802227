package jp.co.elvoro.id1209010001.jogesayu;

import android.content.Context;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import au.com.bytecode.opencsv.CSVReader;

public class BallDropRuleFromCSV {

	Context context;
	int level;
	List<String[]> list;

	public BallDropRuleFromCSV(Context context, int levelPlay) {
		this.context = context;
		this.level = levelPlay;
		String level_stage_file = "csv/stage_data_" + String.valueOf(levelPlay)
				+ ".csv";
		list = new ArrayList<String[]>();
		try {
			CSVReader reader = new CSVReader(new InputStreamReader(context.getAssets().open(level_stage_file)));
			String[] nextLine;
			while ((nextLine = reader.readNext()) != null) {
				list.add(nextLine);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 6 strings per active row: type, count (column 5), then columns 7–10. Only rows from
	 * index 9 with column 1 equal to "0" take part.
	 */
	public ArrayList<String> getBallDrop(int gameTime) {
		// A list of each call's own: the game's worker and its obstacle touches call this at once.
		ArrayList<String> ballData = new ArrayList<String>();
		for(int i = 9; i < list.size(); i++) {
			// Kiểm tra loại bóng này có phải rơi theo quy luật thời gian hay kg
			if(list.get(i)[1].equals("0")) {
				// Chỉ lấy các dòng có khoảng thời gian chứa thời gian hiện tại
				if(Integer.parseInt(list.get(i)[3]) <= gameTime && Integer.parseInt(list.get(i)[4]) > gameTime) {
						
					// Bốc 1 loại ngẫu nhiên từ mảng
					Random r = new Random();
					int ballNo = r.nextInt(list.get(i)[6].length()/2);
					// Đẩy nó vào mảng để trả về
					ballData.add(list.get(i)[6].substring(ballNo*2, ballNo*2 + 2)); // Loại bóng 
					ballData.add(list.get(i)[5]); // Số bóng
					ballData.add(list.get(i)[7]);
					ballData.add(list.get(i)[8]);
					ballData.add(list.get(i)[9]);
					ballData.add(list.get(i)[10]);
				}
				// An end of "-1" means the row stays active from its start onward. For gameTime ≥
				// 0 the block above never also matches it.
				if(Integer.parseInt(list.get(i)[3]) <= gameTime && list.get(i)[4].equals("-1")) {
					// Bốc 1 loại ngẫu nhiên từ mảng
					Random r = new Random();
					int ballNo = r.nextInt(list.get(i)[6].length()/2);
					// Đẩy nó vào mảng để trả về
					ballData.add(list.get(i)[6].substring(ballNo*2, ballNo*2 + 2)); // Loại bóng 
					ballData.add(list.get(i)[5]); // Số bóng
					ballData.add(list.get(i)[7]);
					ballData.add(list.get(i)[8]);
					ballData.add(list.get(i)[9]);
					ballData.add(list.get(i)[10]);
				}
			}
		}
		return ballData;
	}
}
