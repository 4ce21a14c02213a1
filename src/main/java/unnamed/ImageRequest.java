/*
 * Pairs a cache key with a grid position; the loader fills image before the setter draws it.
 */
package unnamed;

final class ImageRequest {
	
	String key;
	int position;
	CachedBitmap image;
	
	ImageRequest(String key, int position) {
		
		this.key = key;
		this.position = position;
	}
}
