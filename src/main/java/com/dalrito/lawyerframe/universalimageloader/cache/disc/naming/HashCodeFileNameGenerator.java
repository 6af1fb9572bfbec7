package com.dalrito.lawyerframe.universalimageloader.cache.disc.naming;

/**
  Names image file as {@linkplain String#hashCode() hashcode} of image URI
 */
public class HashCodeFileNameGenerator implements FileNameGenerator {

	@Override
	public String generate(String imageUri) {
		// Different URIs can collide on one name. The name may be negative, e.g. "-1234".
		return String.valueOf(imageUri.hashCode());
	}
}
