package data

/** Encodes and decodes the cloud-sync tokens. */
class TokenCodec
