/*
 * Describes one tasks list as a JSON record for backup files, mapping snake_case keys to
 * properties through Jackson annotations.
 */
package com.daldezo.reminder.feature.backupandrestore.data.entities

import com.fasterxml.jackson.annotation.JsonProperty
import org.threeten.bp.OffsetDateTime

/**
 * Only default_task_marker_color may be null, and both timestamps keep an offset.
 */
data class FileTasksList(
    @JsonProperty("unique_key") val uniqueKey: String,
    @JsonProperty("title") val title: String,
    @JsonProperty("description") val description: String,
    @JsonProperty("default_task_marker_color") val defaultTaskMarkerColor: Int?,
    @JsonProperty("updated_at") val updatedAt: OffsetDateTime,
    @JsonProperty("created_at") val createdAt: OffsetDateTime
)
