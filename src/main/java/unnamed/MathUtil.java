package unnamed;

import java.util.Random;

public final class MathUtil
{
    private static Random random = new Random();
    
    // sine of 0..90 degrees in 10 degree steps, scaled by 256
    private static final int[] sinTable = { 0, 44, 88, 128, 165, 196, 222, 241, 252, 256 };
    
    /**
     * @return a random number in [min, max], or -1 on error
     */
    public static int randomInt(int min, int max)
    {
        try
        {
            int offset;
            
            // An equal min and max returns at once without touching the generator.
            if (max == min)
            {
                return min;
            }
            
            if (max < min)
            {
                int tmp = min;
                min = max;
                max = tmp;
            }
            
            // The remainder lies in (-range, range); taking abs gives 0..range-1, with 0 slightly
            // favoured.
            offset = Math.abs(random.nextInt() % (max - min + 1));
            
            return offset + min;
        }
        catch (Exception err)
        {
            err.printStackTrace();
        }
        
        return -1;
    }
    
    /**
     * Picks distinct random numbers from [min, max] that are not in the excludes.
     * 
     * @param amount how many numbers to pick
     * @return the picked numbers, or null if the range is too small
     */
    public static int[] pickDistinctExcept(int min, int max, int amount, int[] excludes)
    {
        if (min > max)
        {
            int tmp = min;
            min = max;
            max = tmp;
        }
        
        int[] indices = new int[max - min + 1];
        for (int i = 0; i < indices.length; i++)
        {
            indices[i] = min + i;
        }
        
        // Sized for the whole range; only the first count entries are candidates, so excludes
        // that repeat or fall outside the range cannot make it too small.
        int[] candidates = new int[indices.length];
        int count = 0;
        for (int i = 0; i < indices.length; i ++)
        {
            int j = 0;
            // With no excludes every number of the range is a candidate.
            while (excludes.length == 0 || indices[i] != excludes[j])
            {
                if (j >= excludes.length - 1)
                {
                    candidates[count] = indices[i];
                    count ++;
                    
                    break;
                }
                else
                {
                    if (j < excludes.length - 1)
                    {
                        j ++;
                    }
                }
            }
        }
        
        // Too few numbers are left once the excludes are taken out (count is never above the
        // range size, so this also covers a range smaller than amount).
        if (amount > count)
        {
            return null;
        }
        
        int result[] = new int[amount];
        
        for (int i = 0; i < result.length; i ++)
        {
            // A partial Fisher–Yates draw: each pick is replaced by the last unused entry, so no
            // value repeats.
            int pick = randomInt(0, count - i - 1);
            
            result[i] = candidates[pick];
            candidates[pick] = candidates[count - 1 - i];
        }
        
        return result;
    }
    
    public static int[] randomSample(int min, int max, int amount)
    {
        if (min > max)
        {
            int tmp = min;
            min = max;
            max = tmp;
        }
        
        int[] indices = new int[max - min + 1];
        int[] result = new int[amount];

        for (int i = 0; i < indices.length; i ++)
        {
            indices[i] = min + i;
        }
        
        for (int i = 0; i < amount; i ++)
        {
            // The same swap-with-last draw over min..max; an amount larger than the range size
            // leads to a negative index.
            int pick = randomInt(0, max - min - i);
            
            result[i] = indices[pick];
            indices[pick] = indices[max - min - i];
        }
        
        return result;
    }
    
    /**
     * @param angle angle in steps of 10 degrees
     * @return the sine scaled by 256
     */
    public static int sin(int angle)
    {
        int i;
        
        // 45 * 8 / 10 is 36 steps, one full turn; the four branches fold each quadrant onto the
        // table, for example, i = 20 gives -sinTable[2] = -88.
        // A negative angle leaves a negative remainder; one more turn brings it into 0..35.
        if ((i = angle % (45 * 8 / 10)) < 0) i += 45 * 8 / 10;
        if (i <= 9) return sinTable[i];
        if (i <= 18) return sinTable[18 - i];
        if (i <= 27) return -sinTable[i - 18];
        return -sinTable[36 - i];
    }
    
    /**
     * @param angle angle in steps of 10 degrees
     * @return the cosine scaled by 256
     */
    public static int cos(int angle)
    {
        // Nine steps is 90 degrees, the quarter turn from sine to cosine.
        return sin(angle + 9);
    }
    
    /**
     * Sorts in place and returns the same array.
     */
    public static int[] sortAscending(int[] list)
    {
        for (int i = 0; i < list.length; i ++)
        {
            // Each element is compared with the already sorted prefix, including itself, swapping
            // into ascending order.
            for (int j = 0; j < i + 1; j ++)
            {
                if (list[i] < list[j])
                {
                    int tmp = list[i];
                    list[i] = list[j];
                    list[j] = tmp;
                }
            }
        }
        
        return list;
    }
    
    public static int[] append(int[] list, int element)
    {
        int[] newList = new int[list.length + 1];
        
        System.arraycopy(list, 0, newList, 0, list.length);
        
        newList[list.length] = element;
        
        return newList;
    }
    
    public static int[] removeAt(int[] list, int index)
    {
        // An empty list throws here; index must be within 0..length-1.
        int[] tempList = new int[list.length - 1];
        
        System.arraycopy(list, 0, tempList, 0, index);
        
        if (list.length > 1)
        {
            System.arraycopy(list, index + 1, tempList, index, list.length - (index + 1));
        }
        
        return tempList;
    }
    
    /**
     * Rectangle overlap test; each rectangle is { x, y, width, height }.
     */
    public static boolean collides(int[] rect1, int[] rect2)
    {
        // Compares centre distance with half the summed sizes using integer division, so
        // rectangles that only touch edges do not count as colliding.
        if ( Math.abs( rect1[0] + rect1[2] / 2 - (rect2[0] + rect2[2] / 2) )  <( rect1[2] + rect2[2]) / 2
        	 &&
             Math.abs( rect1[1] + rect1[3] / 2 - (rect2[1] + rect2[3] / 2) )  <( rect1[3] + rect2[3]) / 2)
        {
            return true;
        }
        
        return false;
    }
}
