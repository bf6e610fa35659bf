package com.ixravia.appbase.base

/**
 * Repository pattern: a repository only stores and reads one domain's data (preferences, database,
 * API cache). The business logic that decides when to read or store it lives in a Manager.
 */
abstract class RepositoryBase
