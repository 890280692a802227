/*
 * Loads a stage's CSV asset and derives the grid size and the balls placed at stage start. The
 * constructor keeps every row of csv/stage_data_<level>.csv. The grid values come from row index
 * 3, and getFirstBall scans rows from index 9 on.
 */
package jp.co.elvoro.id1209010001.jogesayu;

import android.content.Context;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import au.com.bytecode.opencsv.CSVReader;

public class BallDropRuleFirst {

	Context context;
	int level;
	ArrayList<String> firstBallData;
	List<String[]> list;
	int gridSizeX;
	int gridSizeY;
	int gridSize;
	
	public BallDropRuleFirst(Context context, int levelPlay) {
		this.context = context;
		this.level = levelPlay;
		String level_stage_file = "csv/stage_data_" + String.valueOf(levelPlay)
				+ ".csv";
		list = new ArrayList<String[]>();
		try {
			// If the asset can't be opened, the trace is printed and list stays empty, so
			// list.get(3) below throws IndexOutOfBoundsException.
			CSVReader reader = new CSVReader(new InputStreamReader(context.getAssets().open(level_stage_file)));
			String[] nextLine;
			while ((nextLine = reader.readNext()) != null) {
				list.add(nextLine);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		gridSizeX = Integer.parseInt(list.get(3)[4]);
		gridSizeY = Integer.parseInt(list.get(3)[5]);
		// For example, 6 by 8 gives 48 cells.
		gridSize = gridSizeX * gridSizeY;
	}


	public int getGridSize() {
		return gridSize;
	}


	public int getGridSizeX() {
		return gridSizeX;
	}


	public int getGridSizeY() {
		return gridSizeY;
	}


	/**
	 * Each row whose index 1 is "1" adds index 5's count of balls. Each ball is nine strings: a
	 * random two-character code from index 6, then indexes 7 to 14. Callers read the flat list in
	 * groups of nine, and every call rebuilds and re-draws it.
	 */
	public ArrayList<String> getFirstBall() {
		firstBallData = new ArrayList<String>();
		for(int i = 9; i < list.size(); i++) {
			// Kiểm tra bóng này có phải là first ball hay kg
			if(list.get(i)[1].equals("1")) {
				// For example, "010203" holds the codes "01", "02" and "03"; an odd last character
				// is never picked, and fewer than two characters make nextInt(0) throw.
				int numOfRandomBall = list.get(i)[6].length()/2;
				int numOfBall = Integer.parseInt(list.get(i)[5]);
				// Rơi ra từng viên 1
				for(int j = 0; j < numOfBall; j++) {
					// Bốc 1 loại ngẫu nhiên từ mảng
					Random r = new Random();
					int ballToPush = r.nextInt(numOfRandomBall);
					// Đẩy nó vào mảng để trả về
					firstBallData.add(list.get(i)[6].substring(ballToPush*2, ballToPush*2 + 2)); // Loại bóng 
					firstBallData.add(list.get(i)[7]);
					firstBallData.add(list.get(i)[8]);
					firstBallData.add(list.get(i)[9]);
					firstBallData.add(list.get(i)[10]);
					firstBallData.add(list.get(i)[11]);
					firstBallData.add(list.get(i)[12]);
					firstBallData.add(list.get(i)[13]);
					firstBallData.add(list.get(i)[14]);
				}
			}
		}
		return firstBallData;
	}
}
