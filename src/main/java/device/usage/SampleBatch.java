/*
 * Holds one typed batch of int sample values, its size and its creation time.
 */
package device.usage;

class SampleBatch
  {
    int type;
    int size;
    int[] values;
    long timestamp = System.currentTimeMillis();

    SampleBatch(int type, int size, int[] values)
    {
      this.type = type;
      this.size = size;
      this.values = values;
    }
  }
