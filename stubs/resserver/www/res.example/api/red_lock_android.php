[{"red_lock":"yes"}]
