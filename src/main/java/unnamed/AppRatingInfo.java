package unnamed;

/**
 * The ratings of an app: the average grade (one decimal) and how many ratings gave each number of
 * stars.
 */
public class AppRatingInfo {
    public String avgGrade = "0";
    public int totalCount;
    public int fiveStarCount;
    public int fourStarCount;
    public int threeStarCount;
    public int twoStarCount;
    public int oneStarCount;
}
