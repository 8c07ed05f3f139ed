package data

/** Encodes and decodes the cloud-sync payloads. */
class PayloadCodec
