package jp.co.elvoro.id1209010001.jogesayu;

/**
 * One ranking entry: score and its play time, as seconds x 1000 + hundredths.
 */
public class ScoreTimeType
{
    public int scoreInRanking = 0;
    public int timeInRanking = 0;

    public ScoreTimeType(int scr, int tm)
    {
        scoreInRanking = scr;
        timeInRanking = tm;
    }
}
